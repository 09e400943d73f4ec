/*
 * Replays a RecordingGlass.levelBars call with the captured colour, bar count, level, modifier and
 * style, using the Composer from invoke and ignoring the second argument. The default mask is
 * passed on unchanged, while the change flags get bit 0 set before updateChangedFlags. Both values
 * therefore need to come from the same original call to stay consistent.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SectionRowLambda implements Function2 {
    public final long $color;
    public final int $barCount;
    public final float $level;
    public final Modifier $modifier;
    public final int $style;
    public final int $$changed;
    public final int $$default;

    public SectionRowLambda(long j, int i, float f, Modifier modifier, int i2, int i3, int i4) {
        this.$color = j;
        this.$barCount = i;
        this.$level = f;
        this.$modifier = modifier;
        this.$style = i2;
        this.$$changed = i3;
        this.$$default = i4;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        RecordingGlass.levelBars(this.$color, this.$barCount, this.$level, this.$modifier, this.$style, composer, updateChangedFlags, this.$$default);
        return Unit.INSTANCE;
    }
}
