/*
 * Restart lambda that draws the primary auth button again with the label, click handler, modifier,
 * icon and three boolean options captured when it was created.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ItemContent implements Function2 {
    public final String label;
    public final Function0 onClick;
    public final Modifier modifier;
    public final boolean enabled;
    public final ImageVector icon;
    public final boolean selected;
    public final boolean isChecked;
    /**
     * First change mask; bit 1 is ORed in on replay so the button recomposes.
     */
    public final int changedFlags;
    /**
     * Second mask, passed through as is.
     */
    public final int changedFlags2;

    public ItemContent(String label, Function0 onClick, Modifier modifier, boolean enabled, ImageVector icon, boolean selected, boolean isChecked, int changedFlags, int changedFlags2) {
        this.label = label;
        this.onClick = onClick;
        this.modifier = modifier;
        this.enabled = enabled;
        this.icon = icon;
        this.selected = selected;
        this.isChecked = isChecked;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        ((Integer) changedObject).intValue();
        // Arguments go out in constructor order, with the composer inserted after isChecked; the
        // changed value from the caller is ignored.
        AuthGlassKt.AuthPrimaryButton(this.label, this.onClick, this.modifier, this.enabled, this.icon, this.selected, this.isChecked, (Composer) composerObject, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.changedFlags2);
        return Unit.INSTANCE;
    }
}
