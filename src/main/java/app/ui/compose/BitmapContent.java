/*
 * Holds a fixed set of inline video preview arguments and, when called with a Composer, passes
 * them to VideoPlayerGlassKt.videoInlinePreview. The incoming integer argument is read but
 * discarded. The flags sent come from the stored changed value instead: changed | 1 sets its
 * lowest bit before updateChangedFlags adjusts it. Each call therefore repeats the same composable
 * call with the same inputs.
 */
package app.ui.compose;

import android.graphics.Bitmap;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class BitmapContent implements Function2 {
    public final Bitmap bitmap;
    public final Long livePreviewSeconds;
    public final boolean inlineDownloading;
    public final boolean inlineError;
    public final long downloadLoaded;
    public final long downloadTotal;
    public final float bubbleCorner;
    public final Function0 onClick;
    public final ComposableLambda content;
    public final int changed;

    /**
     * Parameters are stored by position: l becomes livePreviewSeconds, j and j2 the loaded and
     * total download amounts, f the bubble corner, and onEffect the click callback.
     */
    public BitmapContent(Bitmap bitmap, Long l, boolean inlineDownloading, boolean inlineError, long j, long j2, float f, Function0 onEffect, ComposableLambda composableLambda, int i) {
        this.bitmap = bitmap;
        this.livePreviewSeconds = l;
        this.inlineDownloading = inlineDownloading;
        this.inlineError = inlineError;
        this.downloadLoaded = j;
        this.downloadTotal = j2;
        this.bubbleCorner = f;
        this.onClick = onEffect;
        this.content = composableLambda;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // content is passed before onClick here, the reverse of the field order, so a changed
        // signature must be matched position by position.
        VideoPlayerGlassKt.videoInlinePreview(this.bitmap, this.livePreviewSeconds, this.inlineDownloading, this.inlineError, this.downloadLoaded, this.downloadTotal, this.bubbleCorner, this.content, this.onClick, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
