/*
 * Restarts a profile video surface. It holds the arguments of one
 * ProfileComponents.ProfileVideoSurface call and replays them with the composer it is given. The
 * changed argument is only cast to Integer; its value is never used.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecViewModel;

// Re-invokes the composable with the captured arguments on recomposition.
public final class MediaContent implements Function2 {
    public final GarrotecViewModel viewModel;
    public final String videoId;
    public final Modifier modifier;
    public final boolean muted;
    public final boolean showControls;
    public final long startPositionMs;
    /**
     * Primary changed mask; on each restart its lowest bit is set and it is passed through
     * updateChangedFlags.
     */
    public final int flags;
    /**
     * Second mask, forwarded exactly as captured without any adjustment.
     */
    public final int extraFlags;

    public MediaContent(GarrotecViewModel garrotecViewModel, String videoId, Modifier modifier, boolean muted, boolean showControls, long startPositionMs, int flags, int extraFlags) {
        this.viewModel = garrotecViewModel;
        this.videoId = videoId;
        this.modifier = modifier;
        this.muted = muted;
        this.showControls = showControls;
        this.startPositionMs = startPositionMs;
        this.flags = flags;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();


        // startPositionMs is the value captured at construction, so every restart passes the same
        // starting position rather than the current playback point.
        ProfileComponents.ProfileVideoSurface(this.viewModel, this.videoId, this.modifier, this.muted, this.showControls, this.startPositionMs, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), this.extraFlags);
        return Unit.INSTANCE;
    }
}
