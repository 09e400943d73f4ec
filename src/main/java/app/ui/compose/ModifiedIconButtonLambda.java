package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for BotGlassPill. Field names don't match their contents: $size is the label
 * string, $enabled is the Modifier, and $modifier is the float size.
 */
public final class ModifiedIconButtonLambda implements Function2 {
    public final ImageVector icon;
    public final long $label;
    public final int $changedDefault;
    public final Modifier $enabled;
    public final float $modifier;
    public final boolean $active;
    public final boolean $icon;
    public final String $size;
    public final Function0 $onClick;
    public final int $changed;

    public ModifiedIconButtonLambda(String text, Function0 onClick, Modifier modifier, ImageVector imageVector, long tint, boolean selected, boolean enabled, float height, int i, int i2) {
        this.$size = text;
        this.$onClick = onClick;
        this.$enabled = modifier;
        this.icon = imageVector;
        this.$label = tint;
        this.$icon = selected;
        this.$active = enabled;
        this.$modifier = height;
        this.$changed = i;
        this.$changedDefault = i2;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        Composer $composer = (Composer) obj;
        // Forcing bit 1 redraws the pill with all captured arguments on restart.
        BotsGlassKt.BotGlassPill(this.$size, this.$onClick, this.$enabled, this.icon, this.$label, this.$icon, this.$active, this.$modifier, $composer, RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1), this.$changedDefault);
        return Unit.INSTANCE;
    }
}
