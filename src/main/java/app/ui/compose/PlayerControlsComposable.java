/*
 * Restart lambda for the gallery video controls. It holds the ExoPlayer, the previous/next flags
 * and callbacks, and the rewind, forward and mute handlers. It re-invokes
 * VideoPlayerGlassKt.galleryVideoControls with them and the Composer it is given. The fields are
 * final, so every re-run uses the values captured at construction.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.media3.exoplayer.ExoPlayer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PlayerControlsComposable implements Function2 {
    public final boolean hasPrevious;
    public final Function0 onPrevious;
    public final boolean hasNext;
    public final Function0 onNext;
    public final boolean isMuted;
    public final Function0 onRewind;
    public final Function0 onForward;
    public final ExoPlayer player;
    public final Function0 onToggleMute;
    /**
     * The caller's change flags, ORed with 1 and passed through updateChangedFlags on each call.
     */
    public final int changed;

    public PlayerControlsComposable(ExoPlayer exoPlayer, Function0 onPrevious, Function0 onNext, boolean hasPrevious, boolean hasNext, Function0 onRewind, Function0 onForward, boolean isMuted, Function0 onToggleMute, int i) {
        this.player = exoPlayer;
        this.onPrevious = onPrevious;
        this.onNext = onNext;
        this.hasPrevious = hasPrevious;
        this.hasNext = hasNext;
        this.onRewind = onRewind;
        this.onForward = onForward;
        this.isMuted = isMuted;
        this.onToggleMute = onToggleMute;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        VideoPlayerGlassKt.galleryVideoControls(this.player, this.onPrevious, this.onNext, this.hasPrevious, this.hasNext, this.onRewind, this.onForward, this.isMuted, this.onToggleMute, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
