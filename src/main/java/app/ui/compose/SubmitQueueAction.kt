package app.ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * The send button of MediaQueueSheetContent ([kind] 13): the keyboard goes down and the queued
 * media, as the queue holds them, go to [onSubmit].
 */
class SubmitQueueAction(
    private val keyboardController: SoftwareKeyboardController?,
    private val onSubmit: (Nothing) -> Unit,
    private val queue: MutableState<out List<*>>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        keyboardController?.hide()
        (onSubmit as (List<*>) -> Unit).invoke(queue.value)
    }
}
