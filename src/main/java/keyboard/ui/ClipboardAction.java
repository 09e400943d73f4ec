/*
 * Provides keyboard clipboard commands as no-argument callbacks. Kind 0 copies the selection, kind
 * 1 cuts it, kind 2 pastes, and any other kind copies the selected text without a selection check
 * or a history entry. Copy and cut also add the text to RecentSearches. Text goes to and from the
 * Compose ClipboardManager as an AnnotatedString with no styles, and edits go through the
 * controller's transformState or deleteSelection.
 */
package keyboard.ui;

import androidx.compose.ui.platform.ClipboardManager;
import androidx.compose.ui.text.AnnotatedString;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import keyboard.EditorState;
import keyboard.TextEditor;

public final class ClipboardAction implements Function0 {
    public final ClipboardManager clipboard;
    public final KeyboardController state;
    public final int kind;

    public ClipboardAction(KeyboardController keyboardController, ClipboardManager clipboardManager, int n) {
        this.kind = n;
        this.state = keyboardController;
        this.clipboard = clipboardManager;
    }

    /**
     * The two-argument constructor always builds the paste action (kind 2).
     */
    public ClipboardAction(ClipboardManager clipboardManager, KeyboardController keyboardController) {
        this.kind = 2;
        this.clipboard = clipboardManager;
        this.state = keyboardController;
    }

    @Override
    public final Object invoke() {
        final ClipboardManager clipboard = this.clipboard;
        final KeyboardController state = this.state;
        switch (this.kind) {
            default: {
                final String selectedText = state.editorState.selectedText();
                // The default branch checks only that the selected text is non-empty; it does not
                // call hasSelection.
                if (selectedText.length() > 0) {
                    clipboard.setText(new AnnotatedString(selectedText, java.util.Collections.emptyList(), java.util.Collections.emptyList()));
                }
                return Unit.INSTANCE;
            }
            case 2: {
                // Paste does nothing when the clipboard is empty, holds null text, or holds an
                // empty string. Otherwise the clipboard text replaces the current selection
                // through TextEditor inside transformState.
                final AnnotatedString text = clipboard.getText();
                if (text != null) {
                    final String text2 = text.getText();
                    if (text2 != null) {
                        String value = null;
                        if (text2.length() > 0) {
                            value = text2;
                        }
                        if (value != null) {
                            state.transformState(s -> TextEditor.INSTANCE.replaceSelection(s, text2));
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                final EditorState editorState = state.editorState;
                if (editorState.hasSelection()) {
                    clipboard.setText(new AnnotatedString(editorState.selectedText(), java.util.Collections.emptyList(), java.util.Collections.emptyList()));
                    // The selection is deleted last, after the clipboard and RecentSearches
                    // already hold its text.
                    RecentSearches.add(editorState.selectedText());
                    state.deleteSelection();
                }
                return Unit.INSTANCE;
            }
            case 0: {
                final EditorState editorState2 = state.editorState;
                if (editorState2.hasSelection()) {
                    clipboard.setText(new AnnotatedString(editorState2.selectedText(), java.util.Collections.emptyList(), java.util.Collections.emptyList()));
                    RecentSearches.add(editorState2.selectedText());
                }
                return Unit.INSTANCE;
            }
        }
    }
}
