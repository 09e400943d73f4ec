/*
 * Function2 that calls one of four float-driven composables again when Compose recomposes its
 * scope. invoke receives the Composer and an int that it ignores. It passes the stored value on,
 * together with flags recomputed from the stored changed bits.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Recompose entry for a level widget drawn from a float; classId picks indicator, bars, dots or
 * label, and changed holds the caller's changed flags.
 */
public final class AuthorCrownUpdate implements Function2 {
    public final int classId;
    public final float value;
    public final int changed;

    /**
     * Argument order differs from field order: the first int is the changed flags and the second
     * is the branch id.
     */
    public AuthorCrownUpdate(int i, int i2, float f) {
        this.classId = i2;
        this.value = f;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        switch (this.classId) {
            case 0: {
                ((Number) obj2).intValue();
                // ORing in 1 sets the low bit of the stored flags, which Compose uses to force the
                // call, before the runtime adjusts them; e.g. a changed value of 0 becomes 1
                // first.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                LevelIndicators.levelIndicator(this.value, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                ((Number) obj2).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                LevelBars.levelBar(this.value, composer, updateChangedFlags2);
                return Unit.INSTANCE;
            }
            case 2: {
                ((Number) obj2).intValue();
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                LevelDots.levelDots(this.value, composer, updateChangedFlags3);
                return Unit.INSTANCE;
            }
            // Any id other than 0, 1 or 2 draws the label.
            default: {
                ((Number) obj2).intValue();
                int updateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                LevelLabels.levelLabel(this.value, composer, updateChangedFlags4);
                return Unit.INSTANCE;
            }
        }
    }
}
