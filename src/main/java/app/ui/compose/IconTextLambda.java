/*
 * Restart block for settingsLinkButton. On recomposition it calls the button again with the
 * captured text, modifier, icon, the two long values and the click handler.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IconTextLambda implements Function2 {
    public final String text;
    public final Modifier modifier;
    public final ImageVector icon;
    public final long tint;
    public final long background;
    public final Function0 onClick;
    /**
     * changedFlags gets its lowest bit set on every restart, while extraFlags goes to the call
     * unchanged.
     */
    public final int changedFlags;
    public final int extraFlags;

    public IconTextLambda(String text, Modifier modifier, ImageVector icon, long tint, long background, Function0 onClick, int changedFlags, int extraFlags) {
        this.text = text;
        this.modifier = modifier;
        this.icon = icon;
        this.tint = tint;
        this.background = background;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        ((Integer) p2).intValue();
        // OR-ing in 1 sets the bit that makes the restarted call run its body instead of skipping
        // it; updateChangedFlags then adapts the remaining bits.
        int newFlags = this.changedFlags | 1;
        GlassComponents.settingsLinkButton(this.text, this.modifier, this.icon, this.tint, this.background, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(newFlags), this.extraFlags);
        return Unit.INSTANCE;
    }
}
