/*
 * Passes commentEmojiPanelIn the channel palette and a callback that splices each tapped emoji
 * into the comment field.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import app.ui.compose.AppTheme.ChannelPalette

/**
 * The emoji panel under a post's comment field, shown while [panelOpen]: a tapped emoji goes into
 * [text] at the cursor.
 */
class ReplyPanelContent(
    private val theme: ChannelPalette,
    private val text: MutableState<TextFieldValue>,
    private val sending: MutableState<Boolean>,
    private val onSend: Any?,
    private val panelOpen: MutableState<Boolean>,
) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) =
        commentEmojiPanelIn(theme, { emoji ->
            val v = text.value
            // Clamping keeps both substring indices valid if the selection start lies outside the
            // current text.
            val at = v.selection.start.coerceIn(0, v.text.length)
            // Only selection.start counts, so any selected text is kept; the caret lands after the
            // emoji, e.g. "hi" with caret 1 and a two-unit emoji gives caret 3.
            text.value = TextFieldValue(v.text.substring(0, at) + emoji + v.text.substring(at), TextRange(at + emoji.length))
        }, composer, 0)
}
