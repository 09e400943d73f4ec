/*
 * Restart lambda that re-invokes BotScreens.botGlowIcon with the captured icon, size and item list
 * whenever Compose recomposes that call.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IconRowContent implements Function2 {
    public final ImageVector icon;
    public final float iconSize;
    public final List items;
    public final int changedBits;
    /**
     * Passed through unchanged as the last argument, separate from changedBits.
     */
    public final int mask;

    public IconRowContent(ImageVector icon, float iconSize, List items, int changedBits, int mask) {
        this.icon = icon;
        this.iconSize = iconSize;
        this.items = items;
        this.changedBits = changedBits;
        this.mask = mask;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        ((Integer) p1).getClass();
        // The flags argument of invoke is only type-checked by the cast above. Bit 1 is ORed into
        // the saved flags before updateChangedFlags.
        BotScreens.botGlowIcon(this.icon, this.iconSize, this.items, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1), this.mask);
        return Unit.INSTANCE;
    }
}
