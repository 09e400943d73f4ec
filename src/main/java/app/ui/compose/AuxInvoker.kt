package app.ui.compose

import androidx.compose.runtime.MutableState

/** The step that closes a dialog once its request has been answered. */
object AuxInvoker {
    /** Hides the dialog whose visibility [dialogState] holds. */
    @JvmStatic
    fun invoke(dialogState: MutableState<Boolean>) {
        dialogState.value = false
    }
}
