/*
 * Replays one of two icon-drawing composables from stored arguments when called with a Composer
 * and an ignored int. Kind 0 draws a keyboard key from a KeyboardController and a KeyBox. Any
 * other kind draws a themed icon from ThemeColors and an ImageVector. owner and icon are untyped
 * because they hold different types per kind.
 */
package keyboard.ui;

import app.ui.compose.StoriesGlassKt;

import app.theme.ThemeColors;
import keyboard.KeyBox;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IconComposable implements Function2 {
    public final int kind;
    public final Object owner;
    public final Object icon;
    public final float size;
    public final int flags;

    /**
     * Argument order is owner, icon, size, flags, with kind last. size is passed unchanged as the
     * third argument of either callee.
     */
    public IconComposable(Object keyboardController, Object imageVector, float f, int i, int i2) {
        this.kind = i2;
        this.owner = keyboardController;
        this.icon = imageVector;
        this.size = f;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        final Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                KeyboardViews.showKey((KeyboardController) this.owner, (KeyBox) this.icon, this.size, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                final Composer composer2 = (Composer) obj;
                StoriesGlassKt.themedIcon((ThemeColors) this.owner, (ImageVector) this.icon, this.size, composer2, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
        }
    }
}
