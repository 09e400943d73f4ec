package keyboard.ui;

import app.ui.compose.IconButtonsKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for an icon with a label; kind 0 draws a tool segment and every other kind draws
 * a labeled icon button.
 */
public final class IconButtonComposable implements Function2 {
    public final int kind;
    public final ImageVector icon;
    public final String label;
    public final boolean enabled;
    public final Modifier modifier;
    public final Function0 onClick;
    public final int flags;

    /**
     * The two constructors differ only in the order of icon and label, and that order alone
     * decides kind.
     */
    public IconButtonComposable(ImageVector imageVector, String str, boolean z, Modifier modifier, Function0<Unit> function0, int i) {
        this.kind = 0;
        this.icon = imageVector;
        this.label = str;
        this.enabled = z;
        this.modifier = modifier;
        this.onClick = function0;
        this.flags = i;
    }

    public IconButtonComposable(String str, ImageVector imageVector, boolean z, Modifier modifier, Function0<Unit> function0, int i) {
        this.kind = 1;
        this.label = str;
        this.icon = imageVector;
        this.enabled = z;
        this.modifier = modifier;
        this.onClick = function0;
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
                boolean z = this.enabled;
                // The target takes flags and composer first, then modifier, icon, label and click
                // callback, with enabled last.
                KeyboardViews.showToolSegment(updateChangedFlags, composer, this.modifier, imageVector, str, this.onClick, z);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                final int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                String str2 = this.label;
                ImageVector imageVector2 = this.icon;
                boolean z2 = this.enabled;
                // The button takes its arguments in the same order as the tool segment, so both
                // branches read the fields the same way.
                IconButtonsKt.labeledIconButton(updateChangedFlags2, composer2, this.modifier, imageVector2, str2, this.onClick, z2);
                return Unit.INSTANCE;
        }
    }
}
