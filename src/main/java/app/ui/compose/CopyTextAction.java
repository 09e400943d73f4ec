/*
 * A Function0 click handler that copies the captured text to the clipboard as an AnnotatedString
 * and sets a boolean state to false. kind decides how the state is cleared and whether that
 * happens before or after the copy.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.platform.ClipboardManager;
import androidx.compose.ui.text.AnnotatedString;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CopyTextAction implements Function0 {
    public final ClipboardManager clipboardManager;
    public final String text;
    public final MutableState state;
    /**
     * With 0, the state is cleared via setValue before copying. With 1, it is cleared via
     * ChannelScreensKt.writeBoolState before copying. With any other value, the text is copied
     * first and the state is then cleared via setValue.
     */
    public final int kind;

    public CopyTextAction(ClipboardManager clipboardManager, String str, MutableState mutableState, int i) {
        this.kind = i;
        this.clipboardManager = clipboardManager;
        this.text = str;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        MutableState mutableState = this.state;
        ClipboardManager clipboardManager = this.clipboardManager;
        switch (this.kind) {
            case 0:
                mutableState.setValue(Boolean.FALSE);
                // AnnotatedString's second and third arguments are the span-style and
                // paragraph-style lists. Empty lists put plain, unstyled text on the clipboard.
                clipboardManager.setText(new AnnotatedString(this.text, java.util.Collections.emptyList(), java.util.Collections.emptyList()));
                return Unit.INSTANCE;
            case 1:
                ChannelScreensKt.writeBoolState(mutableState, false);
                clipboardManager.setText(new AnnotatedString(this.text, java.util.Collections.emptyList(), java.util.Collections.emptyList()));
                return Unit.INSTANCE;
            default:
                String str = this.text;
                clipboardManager.setText(new AnnotatedString(str, java.util.Collections.emptyList(), java.util.Collections.emptyList()));
                List list = MessageContent.emojiGroups;
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
        }
    }
}
