package app.ui.compose

import androidx.compose.runtime.MutableState

/**
 * One-argument callbacks of the channel screens that write one state; [kind] picks the body.
 * Kind 1 is the result of creating a group chat in a channel (ChannelActionHandler2 1): success
 * closes the new-group dialog whose state this is (a failure leaves it open, the model keeps the
 * error). Any other kind is a text
 * field's onValueChange and stores the new text.
 */
class ChannelSearchChangeHandler(private val kind: Int, private val state: MutableState<*>) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        @Suppress("UNCHECKED_CAST")
        val target = state as MutableState<Any?>
        when (kind) {
            1 -> if (arg as Boolean) target.value = false
            else -> target.value = arg as String
        }
    }
}
