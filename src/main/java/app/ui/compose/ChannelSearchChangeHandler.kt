package app.ui.compose

import androidx.compose.runtime.MutableState

/**
 * One-argument callbacks of the channel screens that write one state; [kind] picks the body.
 * Kind 1 is the result of creating a group chat in a channel: on success the screen goes back to
 * the "channel" page (a failure leaves it, the model keeps the error). Any other kind is a text
 * field's onValueChange and stores the new text.
 */
class ChannelSearchChangeHandler(private val kind: Int, private val state: MutableState<*>) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        @Suppress("UNCHECKED_CAST")
        val target = state as MutableState<Any?>
        when (kind) {
            1 -> if (arg as Boolean) target.value = "channel"
            else -> target.value = arg as String
        }
    }
}
