/*
 * Replays MusicBubbleKt.musicDisc with a captured set of arguments when the composition restarts
 * it. Its invoke method takes the Composer, ignores the value of the Integer it is given, and
 * passes the stored values plus refreshed change flags.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RecomposeAction implements Function2 {
    public final TrackTint $chartData;
    public final boolean $isLoading;
    public final boolean $isSelected;
    public final Function0 $onClick;
    public final float $progress;
    public final int $$changed;

    /**
     * Arguments are stored in the order musicDisc takes them, ending with the incoming change
     * flags.
     */
    public RecomposeAction(TrackTint trackTint, boolean z, boolean z2, Function0 onClick, float f, int i) {
        this.$chartData = trackTint;
        this.$isLoading = z;
        this.$isSelected = z2;
        this.$onClick = onClick;
        this.$progress = f;
        this.$$changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The Integer argument on the next line is only cast: a non-Integer throws
        // ClassCastException, and its value is not used otherwise.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        TrackTint trackTint = this.$chartData;
        Function0 onClick = this.$onClick;
        float f = this.$progress;
        MusicBubbleKt.musicDisc(trackTint, this.$isLoading, this.$isSelected, onClick, f, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
