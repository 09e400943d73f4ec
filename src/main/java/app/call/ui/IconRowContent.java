/*
 * Callback for two row composables that share a title, icon and click callback signature. Kind 0
 * calls TrustedDevicesKt.DangerPill and any other kind calls DocumentsGlassKt.DocMoveRow. Each
 * receives the given composer and the stored changed bits with the lowest bit set.
 */
package app.call.ui;

import app.ui.compose.DocumentsGlassKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IconRowContent implements Function2 {
    public final int kind;
    public final String title;
    public final ImageVector icon;
    public final Function0 onClick;
    public final int changed;

    /**
     * Kind comes last, after changed. Both are ints, so swapping them still compiles but silently
     * changes both the branch and the forwarded flags.
     */
    public IconRowContent(String title, ImageVector icon, Function0 onClick, int changed, int kind) {
        this.kind = kind;
        this.title = title;
        this.icon = icon;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        switch (kind) {
            case 0: {
                int changed = this.changed;
                String title = this.title;
                ImageVector icon = this.icon;
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                Function0 onClick = this.onClick;
                TrustedDevicesKt.DangerPill(title, icon, onClick, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                String title = this.title;
                ImageVector icon = this.icon;
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                Function0 onClick = this.onClick;
                DocumentsGlassKt.DocMoveRow(title, icon, onClick, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
