package ui.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * Two-argument callbacks that write one shared state; [kind] picks the body. Kind 3 is a channel
 * join result (ok, message): a successful join shows the "channel" screen, a failure leaves the
 * screen as it is (the model keeps the error). Any other kind is the move step of a vertical drag
 * (change, dy): it consumes the change and adds dy to the Float offset held in the state.
 */
class DragOffsetCallback(private val kind: Int, private val state: MutableState<Any?>) : (Any?, Any?) -> Unit {
    override fun invoke(first: Any?, second: Any?) {
        when (kind) {
            3 -> if (first as Boolean) state.value = "channel"
            else -> {
                (first as PointerInputChange).consume()
                state.value = ((state.value as? Float) ?: 0f) + (second as Float)
            }
        }
    }
}
