/*
 * Restarts the music controls row. It stores the enabled, playing and loading flags, the progress,
 * the palette, the play-pause and seek callbacks and the call flags. It then calls
 * MusicBubbleKt.MusicControlsRow again with them and the given composer. All values are fixed at
 * construction, so showing new progress needs a new instance.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Re-invokes the composable with the captured arguments on recomposition.
public final class MusicControlsScopeUpdate implements Function2 {
    public final boolean enabled;
    public final boolean isPlaying;
    public final boolean isLoading;
    public final float progress;
    public final DiscPalette palette;
    public final Function0<Unit> onPlayPause;
    public final Function1<? super String, Unit> onSeek;
    /**
     * Changed mask of the first call, replayed with its lowest bit set through updateChangedFlags.
     */
    public final int flags;

    public MusicControlsScopeUpdate(boolean enabled, boolean isPlaying, boolean isLoading, float progress, DiscPalette trackTint, Function0<Unit> onPlayPause, Function1<? super String, Unit> onSeek, int flags) {
        this.enabled = enabled;
        this.isPlaying = isPlaying;
        this.isLoading = isLoading;
        this.progress = progress;
        this.palette = trackTint;
        this.onPlayPause = onPlayPause;
        this.onSeek = onSeek;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();


        // onSeek is passed as a raw Function1, so its String parameter type is not carried into
        // this call.
        MusicBubbleKt.MusicControlsRow(this.enabled, this.isPlaying, this.isLoading, this.progress, this.palette, this.onPlayPause, (Function1) this.onSeek, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
        return Unit.INSTANCE;
    }
}
