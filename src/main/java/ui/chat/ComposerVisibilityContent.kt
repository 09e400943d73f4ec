package ui.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusManager
import android.net.Uri
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import keyboard.ui.KeyboardViews
import keyboard.ui.MediaKind

/**
 * Adapts composer callbacks to the positional argument list of KeyboardViews.showKeyboard;
 * argument order must match that call.
 */
internal class ComposerVisibilityContent(
    private val textValue: TextFieldValue,
    private val onTextChange: (TextFieldValue) -> Unit,
    private val text: String,
    private val onClear: () -> Unit,
    private val focusManager: FocusManager,
    private val onFocusRequest: () -> Unit,
    private val onEmojiClick: () -> Unit,
    private val onKeyboardClick: () -> Unit,
    private val onDismiss: () -> Unit,
    private val onSelectionChange: (MediaKind) -> Unit,
    private val onFocusChange: (Uri) -> Unit,
    private val onKeyEvent: (Uri) -> Unit,
    private val onImeAction: () -> Unit,
    private val onAttach: () -> Unit,
    private val onDone: () -> Unit,
) {
    /**
     * The visibility scope is accepted but not passed on.
     */
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // The clear action is offered only when the text has non-whitespace content.
        KeyboardViews.showKeyboard(
            textValue,
            onTextChange,
            !text.isBlank(),
            onClear,
            {
                // Focus is cleared before the request callback runs so the caller's own focus
                // change is not undone by this clear.
                focusManager.clearFocus()
                onFocusRequest()
            },
            onEmojiClick,
            onKeyboardClick,
            ClearFocusAction(focusManager, 0),
            {
                // Dismissing also notifies the keyboard toggle so its shown state stays in step.
                focusManager.clearFocus()
                onDismiss()
                onKeyboardClick()
            },
            { value ->
                onSelectionChange(value)
                // Applying a selection closes the panel the same way as dismissing it.
                onDismiss()
                onKeyboardClick()
            },
            onFocusChange,
            onKeyEvent,
            onImeAction,
            onAttach,
            onDone,
            Modifier,
        )
    }
}
