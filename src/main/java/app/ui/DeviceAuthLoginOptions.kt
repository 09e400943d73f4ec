@file:JvmName("DeviceAuthLoginOptionsKt")
package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Key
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
import app.ui.compose.AuthDialogContent
import app.ui.compose.AuthSecondaryButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * DeviceAuthUi.kt's DeviceAuthLoginOptions: «Войти с другого устройства» under the login form opens
 * "Вход с другого устройства" (the devices art, then DeviceAuthDialogContent2) with the key typed
 * in the form. While a request waits, ApprovalPollingJob asks its status and logs in once the other
 * device lets this one in.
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
    // While this device holds a passkey for the typed key (KeyPresenceUpdate), it logs in with it (ViewModelAction 0).
    val hasPasskey = remember { mutableStateOf(false) }
    LaunchedEffect(publicKey) { KeyPresenceUpdate(context, hasPasskey, publicKey.trim()) }
    if (hasPasskey.value) AuthSecondaryButton("Войти по ключу доступа", remember(publicKey) { ViewModelAction(vm, publicKey.trim(), 0) }, icon = Icons.Default.Fingerprint)
    AuthSecondaryButton("Войти с другого устройства", {
        if (publicKeyState.value.isBlank()) publicKeyState.value = publicKey.trim()
        dialogVisible.value = true
    }, icon = Icons.Default.Devices)
    // «Войти кодом восстановления» (the name RecoveryCodesSettings gives it) opens the recovery-code
    // dialog (DeviceAuthDialogContent); its last row switches to the other-device dialog (ActionItem 0).
    val recoveryVisible = remember { mutableStateOf(false) }
    val recoveryCode = remember { mutableStateOf("") }
    val recoveryLoading = remember { mutableStateOf(false) }
    AuthSecondaryButton("Войти кодом восстановления", {
        if (publicKeyState.value.isBlank()) publicKeyState.value = publicKey.trim()
        recoveryVisible.value = true
    }, icon = Icons.Default.Key)
    if (recoveryVisible.value) Dialog({ recoveryVisible.value = false }) {
        AuthDialogContent(null, {
            DeviceAuthDialogContent(publicKeyState, errorState, recoveryCode, scope, context, vm.api, vm, recoveryLoading, recoveryVisible, dialogVisible)
        }, true) { recoveryVisible.value = false }
    }
    // While a request waits, ApprovalPollingJob asks its status every 3 s and logs in once approved.
    ApprovalPollingJob(vm, deviceCodeState, context, vm.api, dialogVisible, publicKeyState, errorState)
    if (dialogVisible.value) {
        val content = rememberComposableLambda(2042588649, true,
            DeviceAuthDialogContent2(deviceCodeState, publicKeyState, errorState, scope, context, vm.api, dialogVisible, sendingState))
        // Both dialogs are the full-screen auth card (AuthDialogContent, AuthGlassCardContent):
        // the grip, the close button, the header (the devices art here) and the content.
        Dialog({ dialogVisible.value = false }) {
            AuthDialogContent(ui.chat.composableCast(DeviceAuthComposables.sectionLambda), ui.chat.composableCast(content), true) { dialogVisible.value = false }
        }
    }
}
