/*
 * Copies its stored text to the Compose clipboard and then shows a short toast; kind 0 and any
 * other kind differ only in the toast message.
 */
package app.ui.compose;

import android.content.Context;
import android.widget.Toast;

import androidx.compose.ui.platform.ClipboardManager;
import androidx.compose.ui.text.AnnotatedString;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CopyToClipboardAction implements Function0 {
    public final int kind;
    public final ClipboardManager clipboard;
    public final String text;
    public final Context context;

    public CopyToClipboardAction(ClipboardManager clipboardManager, String text, Context context, int kind) {
        this.kind = kind;
        this.clipboard = clipboardManager;
        this.text = text;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The clipboard takes annotated text, so the plain string is wrapped with empty
                // span and paragraph style lists.
                this.clipboard.setText(new AnnotatedString(this.text, java.util.Collections.emptyList(), java.util.Collections.emptyList()));
                // Toast needs a thread with a Looper, such as the main thread, so this callback
                // must run on one.
                Toast.makeText(this.context, "Ссылка-приглашение скопирована", Toast.LENGTH_SHORT).show();
                return Unit.INSTANCE;
            default:
                // Same copy step as kind 0; only the message that follows differs.
                this.clipboard.setText(new AnnotatedString(this.text, java.util.Collections.emptyList(), java.util.Collections.emptyList()));
                Toast.makeText(this.context, "PK скопирован", Toast.LENGTH_SHORT).show();
                return Unit.INSTANCE;
        }
    }
}
