/*
 * Restarts the floating cube composable with the captured modifier, size, color, rotation and
 * changed flags, forcing bit 0; unlike the other wrappers here, it has a single path and no
 * variant.
 */
package app.chess.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IconLambda implements Function2 {
    public final Modifier modifier;
    public final float size;
    /**
     * The color is stored as the packed long behind Compose's Color value class.
     */
    public final long color;
    public final float rotation;
    public final int changed;

    public IconLambda(Modifier modifier, float size, long color, float rotation, int changed) {
        this.modifier = modifier;
        this.size = size;
        this.color = color;
        this.rotation = rotation;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Computed once from the stored flags and then handed straight to the cube composable.
        final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        GameZoneUiKt.floatingCube(this.modifier, this.size, this.color, this.rotation, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
