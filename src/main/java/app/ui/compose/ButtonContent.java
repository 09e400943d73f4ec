/*
 * Holds the arguments of one ThrowCard call and repeats that call when invoked with a Composer,
 * returning Unit. The integer second argument is unboxed but not used, and the stored changed
 * flags are used in its place.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ButtonContent implements Function2 {
    public final Function0 $onClick;
    public final int $$changed;
    public final boolean $selected;
    public final MusicMessage $sphere;
    public final float $size;
    public final float $tail;

    public ButtonContent(MusicMessage musicMessage, boolean isPlaying, float f, float f2, Function0 onTogglePlay, int i) {
        this.$sphere = musicMessage;
        this.$selected = isPlaying;
        this.$size = f;
        this.$tail = f2;
        this.$onClick = onTogglePlay;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        // Setting the lowest bit of the stored flags before updateChangedFlags marks the repeated
        // call as forced, so ThrowCard does not skip because its parameters compare equal.
        MusicThrowStageKt.ThrowCard(this.$sphere, this.$selected, this.$size, this.$tail, this.$onClick, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
