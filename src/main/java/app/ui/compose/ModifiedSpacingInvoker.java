/*
 * Restart lambda for GarrotecAppRoot.GarrotecBrandMark. It captures the modifier, size, alpha,
 * change flags and defaults mask, and calls the brand mark again with them when Compose re-runs
 * the scope.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ModifiedSpacingInvoker implements Function2 {
    public final Modifier modifier;
    public final float logoSize;
    public final float alpha;
    public final int changed;
    /**
     * Bit mask of the parameters the caller left at their defaults. It is passed through
     * unchanged, unlike the change flags.
     */
    public final int defaults;

    public ModifiedSpacingInvoker(Modifier modifier, float f, float f2, int i, int i2) {
        this.modifier = modifier;
        this.logoSize = f;
        this.alpha = f2;
        this.changed = i;
        this.defaults = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The lowest bit is set before updateChangedFlags adjusts the flags for the re-run. The
        // int passed in is discarded.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        float f = this.logoSize;
        float f2 = this.alpha;
        GarrotecAppRoot.GarrotecBrandMark(this.modifier, f, f2, composer, updateChangedFlags, this.defaults);
        return Unit.INSTANCE;
    }
}
