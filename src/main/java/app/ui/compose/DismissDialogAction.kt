package app.ui.compose

import androidx.compose.runtime.MutableState

/** Closes a dialog by clearing [open] ([kind] 0: the sticker delete dialog). */
class DismissDialogAction(private val open: MutableState<Boolean>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        open.value = false
    }
}
