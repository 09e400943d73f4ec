/*
 * Restart lambda for upload-progress bubbles: when Compose recomposes the scope it calls
 * VideoUploadBubble or photoUploadBubble again, using the media, label and progress values
 * captured at construction. Those values are not updated afterwards, so new progress reaches the
 * screen only through a new instance.
 */
package app.ui.compose;

import android.net.Uri;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class MediaContentWrapper implements Function2 {
    // 0 renders a Uri video bubble, anything else a byte[] photo bubble.
    public final int variant;
    /**
     * Must be a Uri when variant is 0 and a byte[] otherwise; any other type makes the cast in
     * invoke throw ClassCastException.
     */
    public final Object media;
    public final String label;
    /**
     * Passed through unchanged together with sent and total; this class does not check that they
     * agree.
     */
    public final float fraction;
    public final long sent;
    public final long total;
    public final String detail;
    public final int changed;

    public MediaContentWrapper(Object media, String label, float fraction, long sent, long total, String detail, int changed, int variant) {
        this.variant = variant;
        this.media = media;
        this.label = label;
        this.fraction = fraction;
        this.sent = sent;
        this.total = total;
        this.detail = detail;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // OR 1 sets the force bit so the bubble re-runs instead of skipping;
                // updateChangedFlags adapts the stored flags for a restarted call.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                MessageDialogs.VideoUploadBubble((Uri) this.media, this.label, this.fraction, this.sent, this.total, this.detail, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                MessageDialogs.photoUploadBubble((byte[]) this.media, this.label, this.fraction, this.sent, this.total, this.detail, composer2, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
