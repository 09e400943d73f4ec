/*
 * A click action that copies a text to the clipboard and then runs a callback. Kind 0 copies the
 * text as is; any other kind first wraps it between the characters with codes 171 and 187.
 */
package app.ui.compose;

import androidx.compose.ui.platform.ClipboardManager;
import androidx.compose.ui.text.AnnotatedString;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ClipboardCopyAction2 implements Function0 {
    public final int kind;
    public final ClipboardManager clipboard;
    public final String text;
    public final Function0 onCopied;

    public ClipboardCopyAction2(ClipboardManager clipboardManager, String text, Function0 onCopied, int kind) {
        this.kind = kind;
        this.clipboard = clipboardManager;
        this.text = text;
        this.onCopied = onCopied;
    }

    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Both span lists are empty, so the clip holds plain text with no styles.
                clipboard.setText(new AnnotatedString(this.text, java.util.Collections.emptyList(), java.util.Collections.emptyList()));
                onCopied.invoke();
                return Unit.INSTANCE;
            default:
                StringBuilder sb = new StringBuilder();
                // For example, text "abc" becomes char 171, then "abc", then char 187: five
                // characters in all.
                sb.append((char) 171);
                sb.append(text);
                sb.append((char) 187);
                clipboard.setText(new AnnotatedString(sb.toString(), java.util.Collections.emptyList(), java.util.Collections.emptyList()));
                // In both branches onCopied runs only after setText has returned.
                onCopied.invoke();
                return Unit.INSTANCE;
        }
    }
}
