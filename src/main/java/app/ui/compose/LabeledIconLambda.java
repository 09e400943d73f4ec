/*
 * Replays a BotsGlassKt.BotCircleButton call with the icon, description, click action, colour,
 * size and enabled flag captured from the original call, so Compose can recompose that button by
 * itself.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LabeledIconLambda implements Function2 {
    public final ImageVector icon;
    public final String $label;
    public final int $changedDefault;
    public final boolean $enabled;
    /**
     * Changed flags of the original call. invoke sets their lowest bit before passing them on.
     */
    public final int $changed;
    public final long $tint;
    public final Function0 $onClick;
    public final float $size;

    public LabeledIconLambda(ImageVector imageVector, String contentDescription, Function0 onClick, long tint, float size, boolean enabled, int i, int i2) {
        this.icon = imageVector;
        this.$label = contentDescription;
        this.$onClick = onClick;
        this.$tint = tint;
        this.$size = size;
        this.$enabled = enabled;
        this.$changed = i;
        this.$changedDefault = i2;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        Composer $composer = (Composer) obj;
        // The incoming int is read and dropped. The stored flags, with bit 0 set, go through
        // updateChangedFlags, and $changedDefault passes unchanged.
        BotsGlassKt.BotCircleButton(this.icon, this.$label, this.$onClick, this.$tint, this.$size, this.$enabled, $composer, RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1), this.$changedDefault);
        return Unit.INSTANCE;
    }
}
