/*
 * Replays a BotsGlassKt.BotGlassPill call with every argument captured from the original call,
 * including the caller's modifier, so Compose can recompose the pill without its parent. All
 * fields are final, so every invoke makes the same call.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for BotGlassPill: $text is the label string, $modifier the Modifier and $height
 * the float size.
 */
public final class ModifiedIconButtonLambda implements Function2 {
    public final ImageVector icon;
    public final long $tint;
    public final int $changedDefault;
    public final Modifier $modifier;
    public final float $height;
    public final boolean $enabled;
    public final boolean $selected;
    public final String $text;
    public final Function0 $onClick;
    /**
     * Flags from the original call. invoke ORs in 1 before passing them on, while $changedDefault
     * goes through as is.
     */
    public final int $changed;

    public ModifiedIconButtonLambda(String text, Function0 onClick, Modifier modifier, ImageVector imageVector, long tint, boolean selected, boolean enabled, float height, int i, int i2) {
        this.$text = text;
        this.$onClick = onClick;
        this.$modifier = modifier;
        this.icon = imageVector;
        this.$tint = tint;
        this.$selected = selected;
        this.$enabled = enabled;
        this.$height = height;
        this.$changed = i;
        this.$changedDefault = i2;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        Composer $composer = (Composer) obj;
        // The int Compose passes in is read and ignored, so only the stored flags reach the
        // callee.
        BotsGlassKt.BotGlassPill(this.$text, this.$onClick, this.$modifier, this.icon, this.$tint, this.$selected, this.$enabled, this.$height, $composer, RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1), this.$changedDefault);
        return Unit.INSTANCE;
    }
}
