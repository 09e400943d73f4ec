/*
 * Replays a pill composable with captured text, a color held as a raw long and a selected flag. It
 * calls LiosGlassKt.LiosPill for classId 0 and ProfileComponents.Pill for any other value. Both
 * branches unbox and ignore the Integer argument, set bit 0 of $changed, run it through
 * updateChangedFlags and forward $default unchanged.
 */
package ui.lios;

import app.ui.compose.ProfileComponents;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TextRecompose implements Function2 {
    // Selects which composable this restart lambda re-invokes.
    public final int classId;
    public final String text;
    public final long color;
    public final boolean selected;
    public final int $changed;
    public final int $default;

    /**
     * classId comes last in the parameter order although it is assigned first; for example, new
     * TextRecompose(t, c, true, 0, 0, 1) replays ProfileComponents.Pill.
     */
    public TextRecompose(String text, long color, boolean selected, int $changed, int $default, int classId) {
        this.classId = classId;
        this.text = text;
        this.color = color;
        this.selected = selected;
        this.$changed = $changed;
        this.$default = $default;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.classId) {
            case 0: {
                Composer $composer = (Composer) p0;
                ((Integer) p1).intValue();
                int changed = RecomposeScopeImplKt.updateChangedFlags($changed | 1);
                LiosGlassKt.LiosPill(text, color, selected, $composer, changed, $default);
                return Unit.INSTANCE;
            }
            default: {
                Composer $composer = (Composer) p0;
                ((Integer) p1).intValue();
                int changed = RecomposeScopeImplKt.updateChangedFlags($changed | 1);
                ProfileComponents.Pill(text, color, selected, $composer, changed, $default);
                return Unit.INSTANCE;
            }
        }
    }
}
