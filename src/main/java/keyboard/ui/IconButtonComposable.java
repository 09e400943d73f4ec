/*
 * Replays an icon-with-label composable from stored arguments when called with a Composer and an
 * ignored int. The composable that runs depends on which constructor built the object. Icon-first
 * order selects the keyboard tool segment, and label-first order selects the labeled icon button.
 * Both branches OR 1 into the stored flags and pass them through updateChangedFlags.
 */
package keyboard.ui;

import app.ui.compose.IconButtonsKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IconButtonComposable implements Function2 {
    public final int kind;
    public final ImageVector icon;
    public final String label;
    public final boolean enabled;
    public final Modifier modifier;
    public final Function0 onClick;
    /**
     * Changed-flag value from the caller. invoke never passes it on unchanged; it always ORs in 1
     * first.
     */
    public final int flags;

    /**
     * Icon-first argument order sets kind 0, the tool segment. Swapping the first two arguments
     * selects the other constructor and therefore the other composable.
     */
    public IconButtonComposable(ImageVector imageVector, String label, boolean enabled, Modifier modifier, Function0<Unit> onClick, int i) {
        this.kind = 0;
        this.icon = imageVector;
        this.label = label;
        this.enabled = enabled;
        this.modifier = modifier;
        this.onClick = onClick;
        this.flags = i;
    }

    /**
     * Label-first order sets kind 1, which invoke handles in its default branch.
     */
    public IconButtonComposable(String label, ImageVector imageVector, boolean enabled, Modifier modifier, Function0<Unit> onClick, int i) {
        this.kind = 1;
        this.label = label;
        this.icon = imageVector;
        this.enabled = enabled;
        this.modifier = modifier;
        this.onClick = onClick;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ImageVector imageVector = this.icon;
                String str = this.label;
                boolean active = this.enabled;
                // The target takes icon, label, enabled (shown as active), modifier and click
                // callback, then the composer and the flags.
                KeyboardViews.showToolSegment(imageVector, str, active, this.modifier, this.onClick, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                final int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                String str2 = this.label;
                ImageVector imageVector2 = this.icon;
                boolean isEnabled = this.enabled;
                // The button takes label, icon, enabled, modifier and click callback, then the
                // composer and the flags.
                IconButtonsKt.labeledIconButton(str2, imageVector2, isEnabled, this.modifier, this.onClick, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
