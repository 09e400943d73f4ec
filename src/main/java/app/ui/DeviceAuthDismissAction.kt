package app.ui

import androidx.compose.runtime.MutableState

/**
 * A click of the device sign-in dialogs by [kind]; kind 7 is «Закрыть» of "Вход с другого
 * устройства" (DeviceAuthDialogContent2): it hides the dialog.
 */
class DeviceAuthDismissAction(private val kind: Int, private val dialogVisible: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        dialogVisible.value = false
    }
}
