/*
 * Restarts the floating side-piece composable with the captured drawable id, size, modifier,
 * color, alpha and flags. The changed flags gain bit 0, while the defaults mask passes through
 * unchanged. Parameters that took their default values on the first call therefore keep doing so
 * on a restart.
 */
package app.chess.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ChessModifierLambda implements Function2 {
    public final int resId;
    public final float size;
    public final Modifier modifier;
    /**
     * The color is carried as its packed long value, the form that Compose's Color value class
     * uses.
     */
    public final long color;
    public final float alpha;
    public final int changed;
    /**
     * Bitmask of the parameters left at their defaults on the first call; it is never altered on a
     * restart.
     */
    public final int defaults;

    public ChessModifierLambda(int resId, float size, Modifier modifier, long color, float alpha, int changed, int defaults) {
        this.resId = resId;
        this.size = size;
        this.modifier = modifier;
        this.color = color;
        this.alpha = alpha;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        GameZoneUiKt.sideFloatingPiece(this.resId, this.size, this.modifier, this.color, this.alpha, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
        return Unit.INSTANCE;
    }
}
