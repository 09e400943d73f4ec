package ui.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * Two-argument callbacks that write one shared state; [kind] picks the body. Kind 2 is a channel
 * creation result and kind 3 a channel join result (ok, message) (ChannelActionHandler2 0,
 * ChannelActionHandler 2): success closes the dialog whose state this is (the model has already
 * reloaded the channels; it opens none), a failure leaves it open (the model keeps the error). Any
 * other kind is the move step of a vertical drag
 * (change, dy): it consumes the change and adds dy to the Float offset held in the state.
 */
class DragOffsetCallback(private val kind: Int, private val state: MutableState<Any?>) : (Any?, Any?) -> Unit {
    override fun invoke(first: Any?, second: Any?) {
        when (kind) {
            2, 3 -> if (first as Boolean) state.value = false
            else -> {
                (first as PointerInputChange).consume()
                state.value = ((state.value as? Float) ?: 0f) + (second as Float)
            }
        }
    }
}
