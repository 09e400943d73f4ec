/*
 * Stores the arguments of one LiosGlassButton call, including two colors as packed long values and
 * an enabled flag, and replays them when invoked with a Composer. The Integer second argument is
 * unboxed and not used. Only the stored $changed, with bit 0 set and passed through
 * updateChangedFlags, reaches the call.
 */
package ui.lios;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LiosCardRecompose implements Function2 {
    public final String title;
    public final Function0 onClick;
    public final Modifier modifier;
    public final ImageVector icon;
    /**
     * background and contentColor hold colors as raw longs, the unboxed form of a Compose Color,
     * and pass through to LiosGlassButton untouched.
     */
    public final long background;
    public final long contentColor;
    public final float elevation;
    public final boolean enabled;
    public final String subtitle;
    public final int $changed;
    public final int $default;

    public LiosCardRecompose(String title, Function0 onClick, Modifier modifier, ImageVector icon, long background, long contentColor, float elevation, boolean enabled, String subtitle, int $changed, int $default) {
        this.title = title;
        this.onClick = onClick;
        this.modifier = modifier;
        this.icon = icon;
        this.background = background;
        this.contentColor = contentColor;
        this.elevation = elevation;
        this.enabled = enabled;
        this.subtitle = subtitle;
        this.$changed = $changed;
        this.$default = $default;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer $composer = (Composer) p0;
        ((Integer) p1).intValue();
        int changed = RecomposeScopeImplKt.updateChangedFlags($changed | 1);
        // $default is forwarded as captured, so any parameter that took its default in the first
        // call takes it again here.
        LiosGlassKt.LiosGlassButton(this.title, this.onClick, this.modifier, this.icon, this.background, this.contentColor, this.elevation, this.enabled, this.subtitle, $composer, changed, $default);
        return Unit.INSTANCE;
    }
}
