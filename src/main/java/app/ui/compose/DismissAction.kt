package app.ui.compose

import androidx.compose.runtime.MutableState

/**
 * A close request of the music throw stage (kind 0: its close button and the dialog's dismiss):
 * [onClose] runs unless the track is already sticking to the partner ([sending]), so the throw
 * always completes.
 */
class DismissAction(
    private val onClose: () -> Unit,
    private val sending: MutableState<Boolean>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> if (!sending.value) onClose()
            else -> onClose()
        }
    }
}
