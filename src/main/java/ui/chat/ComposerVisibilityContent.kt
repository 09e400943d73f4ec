/*
 * Adapts the composer's callbacks to KeyboardViews.showKeyboard, wrapping several of them so that
 * closing actions also end keyboard mode. The voice-hold and dismiss paths clear focus before
 * notifying the caller. The dismiss and menu paths then call onDismiss followed by
 * onKeyboardClick. Other callbacks are passed through unchanged, in the positional order
 * showKeyboard expects.
 */
package ui.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusManager
import android.net.Uri
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import keyboard.ui.KeyboardViews
import keyboard.ui.MediaKind

internal class ComposerVisibilityContent(
    private val textValue: TextFieldValue,
    private val onTextChange: (TextFieldValue) -> Unit,
    private val text: String,
    private val onSend: () -> Unit,
    private val focusManager: FocusManager,
    private val onVoiceHold: () -> Unit,
    private val onEmojiClick: () -> Unit,
    private val onKeyboardClick: () -> Unit,
    private val onDismiss: () -> Unit,
    private val onMenuAction: (MediaKind) -> Unit,
    private val onRecentOpen: (Uri) -> Unit,
    private val onRecentSend: (Uri) -> Unit,
    private val onVoiceSend: () -> Unit,
    private val onOpenMedia: () -> Unit,
    private val onVoiceCancel: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // The send action is offered only when the text has non-whitespace content.
        KeyboardViews.showKeyboard(
            textValue,
            onTextChange,
            !text.isBlank(),
            onSend,
            {
                // Focus is cleared before the voice-hold callback runs so the caller's own focus
                // change is not undone by this clear.
                focusManager.clearFocus()
                onVoiceHold()
            },
            onEmojiClick,
            onKeyboardClick,
            ClearFocusAction(focusManager, 0),
            {
                // The dismiss path clears focus, then calls onDismiss, then onKeyboardClick,
                // always in that order.
                focusManager.clearFocus()
                onDismiss()
                onKeyboardClick()
            },
            { value ->
                onMenuAction(value)
                // A menu choice is reported first. The same close sequence as dismiss then runs,
                // except that focus is not cleared here.
                onDismiss()
                onKeyboardClick()
            },
            onRecentOpen,
            onRecentSend,
            onVoiceSend,
            onOpenMedia,
            onVoiceCancel,
            Modifier,
        )
    }
}
