package app.ui.compose

import androidx.compose.runtime.MutableState

/**
 * Text field change handler that writes into the captured state; [kind] picks the write.
 * 6: the channel post composer's text (ChannelPostComposer, app.ui.ComposeLambda kind 11).
 */
class TextStateSetter(private val kind: Int, private val state: MutableState<Any?>) : (String) -> Unit {
    override fun invoke(text: String) {
        when (kind) {
            6 -> state.value = text
            else -> throw IllegalArgumentException("TextStateSetter: unknown kind $kind")
        }
    }
}
