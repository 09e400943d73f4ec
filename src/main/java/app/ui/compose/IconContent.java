/*
 * Repeats one AuthHeroIcon call with the icon, size, colour and glow flag captured at
 * construction. It takes the Composer from the first argument and ignores the second apart from a
 * null check.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IconContent implements Function2 {
    public final float size;
    public final boolean glow;
    public final int changedBits;
    public final int extraFlags;
    public final ImageVector icon;
    public final long color;

    public IconContent(ImageVector imageVector, float size, long color, boolean glow, int changedBits, int extraFlags) {
        this.icon = imageVector;
        this.size = size;
        this.color = color;
        this.glow = glow;
        this.changedBits = changedBits;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).getClass();
        // changedBits gets the force bit and goes through updateChangedFlags, while extraFlags is
        // passed unchanged as the last argument.
        AuthGlassKt.AuthHeroIcon(this.icon, this.size, this.color, this.glow, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1), this.extraFlags);
        return Unit.INSTANCE;
    }
}
