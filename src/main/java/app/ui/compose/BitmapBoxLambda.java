/*
 * Holds every argument of one videoTileBackground call and replays that call when invoked with a
 * Composer, so the tile background is drawn again with the same bitmap, duration, flags and
 * colours. The second invoke argument is ignored and the captured change flags are used instead.
 */
package app.ui.compose;

import android.graphics.Bitmap;

import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BitmapBoxLambda implements Function2 {
    public final BoxScopeInstance $this_Box;
    public final Bitmap fromBitmap;
    public final Long durationMs;
    public final boolean isDark;
    public final boolean $active;
    public final long tintColor;
    public final long $secondaryColor;
    public final boolean $highlighted;
    public final int $$changed;

    public BitmapBoxLambda(BoxScopeInstance boxScopeInstance, Bitmap bitmap, Long durationMs, boolean isDark, boolean active, long j, long j2, boolean highlighted, int i) {
        this.$this_Box = boxScopeInstance;
        this.fromBitmap = bitmap;
        // The durationMs value is a nullable Long and is forwarded as is, so null reaches the callee
        // unchanged.
        this.durationMs = durationMs;
        this.isDark = isDark;
        this.$active = active;
        this.tintColor = j;
        this.$secondaryColor = j2;
        this.$highlighted = highlighted;
        this.$$changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Bit 0 is ORed into the captured flags before updateChangedFlags, so the replayed call
        // never gets the bare flags the lambda was built with. The Composer is whatever the caller
        // passes in.
        VideoPlayerGlassKt.videoTileBackground(this.$this_Box, this.fromBitmap, this.durationMs, this.isDark, this.$active, this.tintColor, this.$secondaryColor, this.$highlighted, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
