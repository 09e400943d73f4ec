package app.ui.compose

import androidx.compose.runtime.MutableState

/**
 * Text field change handler that writes into the captured state; [kind] picks the write.
 * 6: the channel post composer's text (ChannelPostComposer, app.ui.ComposeLambda kind 11).
 * 20-26: the mini app create dialog's texts and looks (MiniAppCreateDialogContent): button label,
 * theme, hue, layout, button look, name, first line.
 * 27: the join-channel dialog's link field (JoinChannelContent).
 */
class TextStateSetter(private val kind: Int, private val state: MutableState<*>) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(text: Any?) {
        val state = state as MutableState<Any?>
        when (kind) {
            6, in 20..27 -> state.value = text
            else -> throw IllegalArgumentException("TextStateSetter: unknown kind $kind")
        }
    }
}
