@file:JvmName("DeviceAuthLoginOptionsKt")
package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Devices
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import app.attachment.ApprovalFlow
import app.attachment.ApprovalRequest
import app.ui.compose.AuthGlassCard
import app.ui.compose.AuthSecondaryButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * DeviceAuthUi.kt's DeviceAuthLoginOptions: «Войти с другого устройства» under the login form opens
 * "Вход с другого устройства" (the devices art, then DeviceAuthDialogContent2) with the key typed
 * in the form. While a request waits, its status is asked every 2 s; once the other device lets
 * this one in, the view model logs in with the passkey the approval gave. Guessed: the poll
 * interval, and that a refusal or expiry drops the request with its status as the error.
 */
@Composable
fun DeviceAuthLoginOptions(publicKey: String, vm: GarrotecViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val dialogVisible = remember { mutableStateOf(false) }
    val deviceCodeState = remember { mutableStateOf<ApprovalRequest?>(null) }
    val publicKeyState = remember { mutableStateOf("") }
    val errorState = remember { mutableStateOf("") }
    val sendingState = remember { mutableStateOf(false) }
    AuthSecondaryButton("Войти с другого устройства", {
        if (publicKeyState.value.isBlank()) publicKeyState.value = publicKey.trim()
        dialogVisible.value = true
    }, icon = Icons.Default.Devices)
    val request = deviceCodeState.value
    LaunchedEffect(request) {
        if (request == null) return@LaunchedEffect
        while (true) {
            delay(2000)
            val status = withContext(Dispatchers.IO) { runCatching { ApprovalFlow.checkApprovalStatus(context, vm.api, request) }.getOrNull() }
            when (status) {
                null, "pending" -> continue
                "approved_id" -> { dialogVisible.value = false; deviceCodeState.value = null; vm.loginWithPasskey(request.pk) }
                else -> { deviceCodeState.value = null; errorState.value = status }
            }
            break
        }
    }
    if (dialogVisible.value) {
        val content = rememberComposableLambda(2042588649, true,
            DeviceAuthDialogContent2(deviceCodeState, publicKeyState, errorState, scope, context, vm.api, dialogVisible, sendingState))
        Dialog({ dialogVisible.value = false }) {
            AuthGlassCard(Modifier.fillMaxWidth()) {
                DeviceAuthComposables.sectionLambda(currentComposer, 6)
                content(this, currentComposer, 6)
            }
        }
    }
}
