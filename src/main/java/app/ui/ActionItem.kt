package app.ui

import androidx.compose.runtime.MutableState

/**
 * A click of the device sign-in dialogs that switches from one dialog to the other (kind 0: from the
 * recovery-code dialog to "Войти с другого своего устройства"): while a request of the open dialog
 * is running nothing happens; otherwise [dialogVisible] is cleared and [otherDialogVisible] is set.
 * Guessed: that the third state is the other dialog's visibility flag (only the label shows it).
 */
class ActionItem(
    private val loadingState: MutableState<Boolean>,
    private val dialogVisible: MutableState<Boolean>,
    private val otherDialogVisible: MutableState<Boolean>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        if (loadingState.value) return
        dialogVisible.value = false
        otherDialogVisible.value = true
    }
}
