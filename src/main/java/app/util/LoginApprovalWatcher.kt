/*
 * Polls the server for pending login requests while the lifecycle owner is at least STARTED, and
 * shows a dialog for the first request whose id is not in shownIds. The loop replaces
 * pendingLoginRequests every 15 seconds; a failed load keeps the previous list. The dialog body,
 * LoginApprovalContent, receives the shared shownIds list with the per-request approval and denial
 * state, and any id added to that list drops its request out of the selection, so the next
 * unhandled one is shown.
 */
package app.util

import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import app.ui.ScreenRecomposer
import app.ui.compose.restartable

import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.attachment.ApprovalFlow
import app.attachment.PendingRequest
import app.theme.ThemeAccents
import app.ui.LoginApprovalComposables
import app.ui.LoginApprovalContent
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.compose.runtime.snapshots.SnapshotStateList
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Shows the login approval dialog for the first request that has not been handled yet.
 */
@Composable
fun LoginApprovalWatcher(vm: GarrotecViewModel) = currentComposer.restartable(-1192374881, ScreenRecomposer(vm, 0, 0) as (Composer, Int) -> Unit) {
    val context = LocalContext.current
    // Keyed on context so the api is looked up again only when the context changes.
    val api = remember(context) { (context.applicationContext as GarrotecApplication).garrotecApi }
    val lifecycleOwner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()
    val pendingLoginRequests = remember { mutableStateOf<List<PendingRequest>>(emptyList()) }

    // Id уже обработанных запросов, чтобы не показывать их повторно
    val shownIds = remember { mutableStateListOf<String>() }

    // A change of vm.publicKey restarts the loop; repeatOnLifecycle cancels it below STARTED and
    // starts it again on return, so polling pauses in the background.
    LaunchedEffect(lifecycleOwner, vm.publicKey) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            while (true) {
                val resp = runCatching { withContext(Dispatchers.IO) { ApprovalFlow.loadPendingRequests(api) } }
                // A failed request keeps the last list rather than clearing a dialog already on
                // screen.
                if (resp.isSuccess) {
                    pendingLoginRequests.value = resp.getOrElse { emptyList() }
                }
                delay(15_000L)
            }
        }
    }

    // Берём первый из еще не показанных
    val pr = pendingLoginRequests.value.firstOrNull { it.requestId !in shownIds } ?: return@restartable

    val deviceName = pr.deviceName.ifBlank { "новое устройство" }
    val color = ThemeAccents.accentIndigo

    // Both states are keyed on requestId, so moving to the next request starts with approved false
    // and denying empty.
    val approved = remember(pr.requestId) { mutableStateOf(false) }
    val denying = remember(pr.requestId) { mutableStateOf("") }

    // The dialog closes only when the current request leaves the list or its id enters shownIds.
    AlertDialog(
        onDismissRequest = {},  // нельзя закрыть тапом мимо
        confirmButton = LoginApprovalComposables.approvalWatcherLambda as @Composable () -> Unit,
        title = LoginApprovalComposables.deviceInfoLambda as @Composable () -> Unit,
        text = {
            LoginApprovalContent(deviceName, pr, approved, denying, scope, context, api, vm, shownIds as SnapshotStateList<Any?>)
        },
        containerColor = color
    )
}

/** Entry the app's screen host calls while logged in (AppContentLambda, ScreenRecomposer). */
object LoginApprovalWatcher {
    @Composable
    @JvmStatic
    fun WatchLoginApprovals(vm: GarrotecViewModel) = LoginApprovalWatcher(vm)
}
