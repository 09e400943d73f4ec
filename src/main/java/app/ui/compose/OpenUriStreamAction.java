/*
 * Opens an input stream for a content URI through the context's content resolver. Checked
 * exceptions such as a missing file pass out of Function0.invoke unchanged instead of being
 * wrapped.
 */
package app.ui.compose;

import android.content.Context;
import android.net.Uri;

import kotlin.jvm.functions.Function0;

public final class OpenUriStreamAction implements Function0 {

    /**
     * Every mode runs the same open call.
     */
    public final int mode;

    public final Context context;

    public final Uri uri;

    public OpenUriStreamAction(Context context, Uri uri, int i) {
        this.mode = i;
        this.context = context;
        this.uri = uri;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.mode) {
                case 0:
                    // openInputStream may return null; the caller owns any stream returned and
                    // must close it.
                    return this.context.getContentResolver().openInputStream(this.uri);
                case 1:
                    return this.context.getContentResolver().openInputStream(this.uri);
                default:
                    return this.context.getContentResolver().openInputStream(this.uri);
            }
        } catch (Throwable error) {
            // sneakyThrow always throws, so this throw is never reached; it only gives the catch
            // block a terminating statement.
            throw sneakyThrow(error);
        }
    }

    // Rethrows checked exceptions that Function0.invoke cannot declare.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception, checked or not, is thrown
        // as is.
        throw (T) thrown;
    }
}
