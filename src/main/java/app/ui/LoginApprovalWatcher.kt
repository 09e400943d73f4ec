package app.ui

import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import app.attachment.PendingRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * LoginApprovalWatcher (LoginApprovalWatcher.kt): while the account is signed in, asks the server
 * every few seconds for the sign-in requests of new devices (ApprovalsFetcher) and shows the first
 * one not yet answered in a dialog titled «Запрос на вход», whose body is LoginApprovalContent (the
 * code to compare; approve, «Это не я», hide). Answered and hidden requests join [handled] by id.
 */
@Composable
fun LoginApprovalWatcher(viewModel: GarrotecViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val requests = remember { mutableStateOf<List<PendingRequest>>(emptyList()) }
    val handled = remember { mutableStateListOf<Any?>() }
    val waiting = remember { mutableStateOf(false) }
    val status = remember { mutableStateOf("") }
    LaunchedEffect(viewModel.publicKey) {
        if (viewModel.publicKey.isBlank()) return@LaunchedEffect
        val fetcher = ApprovalsFetcher(viewModel.api)
        while (isActive) {
            requests.value = withContext(Dispatchers.IO) { fetcher.fetch(this) }.filterIsInstance<PendingRequest>()
            delay(5_000)
        }
    }
    val request = requests.value.firstOrNull { it.requestId !in handled } ?: return
    val account = viewModel.getUsername().ifBlank { viewModel.publicKey.take(12) }
    AlertDialog(
        onDismissRequest = {},
        confirmButton = LoginApprovalComposables.approvalWatcherLambda as @Composable () -> Unit,
        title = LoginApprovalComposables.deviceInfoLambda as @Composable () -> Unit,
        text = { LoginApprovalContent(account, request, waiting, status, scope, context, viewModel.api, viewModel, handled) },
    )
}
