/*
 * Lets Compose rerun a composable on its own by replaying the arguments captured at the original
 * call: kind 0 replays SelectableIconsKt.SelectableIconItem and kind 1 replays
 * ProfileComponents.PublicProfileInfoRow. Both kinds share fields, so visible and $selected are
 * cast or read back to match the constructor that set them.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Kind is fixed by the constructor used: the first builds a SelectableIconItem, the second a
 * PublicProfileInfoRow. The field named tint holds a long, and label holds the text.
 */
public final class IconSlotLambda implements Function2 {
    public final int kind;
    public final ImageVector icon;
    /**
     * Passed through unchanged as the callee's last argument.
     */
    public final int $changedDefault;
    // Holds the click action (kind 0) or a secondary text (kind 1)
    public final Object visible;
    /**
     * Holds the selected flag for kind 0 and the monospace flag for kind 1.
     */
    public final boolean $selected;
    /**
     * Flags from the original call. invoke ORs in 1 before handing them on.
     */
    public final int $changed;
    public final long tint;
    public final String label;

    public IconSlotLambda(String label, ImageVector imageVector, long tint, Function0 onClick, boolean selected, int i, int i2) {
        this.kind = 0;
        this.label = label;
        this.icon = imageVector;
        this.tint = tint;
        this.visible = onClick;
        this.$selected = selected;
        this.$changed = i;
        this.$changedDefault = i2;
    }

    public IconSlotLambda(ImageVector imageVector, String label, String value, long tint, boolean monospace, int i, int i2) {
        this.kind = 1;
        this.icon = imageVector;
        this.label = label;
        this.visible = value;
        this.tint = tint;
        this.$selected = monospace;
        this.$changed = i;
        this.$changedDefault = i2;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Composer $composer;
        switch (this.kind) {
            case 0:
                ((Number) obj2).intValue();
                $composer = (Composer) obj;
                // The Function0 cast holds because only the first constructor sets kind 0, and it
                // stores onClick in visible. updateChangedFlags then adjusts the forced flags for
                // the restart.
                SelectableIconsKt.SelectableIconItem(this.label, this.icon, this.tint, (Function0) this.visible, this.$selected, $composer, RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1), this.$changedDefault);
                return Unit.INSTANCE;
            default:
                ((Number) obj2).intValue();
                $composer = (Composer) obj;
                // Any kind but 0 lands here. The String cast matches the second constructor, which
                // stores value in visible.
                ProfileComponents.PublicProfileInfoRow(this.icon, this.label, (String) this.visible, this.tint, this.$selected, $composer, RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1), this.$changedDefault);
                return Unit.INSTANCE;
        }
    }
}
