/*
 * Captures every argument of one LiosGradientButton call so that call can be made again with the
 * same inputs. invoke casts the first argument to the Composer, unboxes and ignores the Integer,
 * recomputes the change flags and forwards all captured values, including the default mask,
 * unchanged.
 */
package ui.lios;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LiosButtonRecompose implements Function2 {
    public final String title;
    public final Function0 onClick;
    public final Modifier modifier;
    public final ImageVector icon;
    public final List colors;
    public final float elevation;
    public final int padding;
    public final float iconSize;
    /**
     * $changed and $default are the change-flag and default-argument bitmasks given at
     * construction; they are stored as-is and reused on every invoke.
     */
    public final int $changed;
    public final int $default;

    public LiosButtonRecompose(String title, Function0 onClick, Modifier modifier, ImageVector icon, List colors, float elevation, int padding, float iconSize, int $changed, int $default) {
        this.title = title;
        this.onClick = onClick;
        this.modifier = modifier;
        this.icon = icon;
        this.colors = colors;
        this.elevation = elevation;
        this.padding = padding;
        this.iconSize = iconSize;
        this.$changed = $changed;
        this.$default = $default;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer $composer = (Composer) p0;
        ((Integer) p1).intValue();
        // OR-ing 1 sets bit 0, which the Compose runtime reads as forcing the call; for example,
        // $changed 0 becomes 1 before updateChangedFlags adjusts it.
        int changed = RecomposeScopeImplKt.updateChangedFlags($changed | 1);
        LiosGlassKt.LiosGradientButton(this.title, this.onClick, this.modifier, this.icon, this.colors, this.elevation, this.padding, this.iconSize, $composer, changed, $default);
        return Unit.INSTANCE;
    }
}
