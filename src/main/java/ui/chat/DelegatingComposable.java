/*
 * Replays one of three button-like composables that share one signature (icon, label, color, click
 * callback): a capture action, a small media sheet action or a documents bar button, chosen by
 * kind. Because all three targets take identical arguments, a single constructor serves every
 * kind. invoke() needs no casts beyond the Composer and Integer arguments.
 */
package ui.chat;

import app.camera2.MediaSheetUi;
import app.ui.compose.DocumentsGlassKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DelegatingComposable implements Function2 {
    public final Function0 onClick;
    public final int flags;
    public final long color;
    // Selects which composable invoke() calls.
    public final int kind;
    public final String label;
    public final ImageVector icon;


    @Override
    public final Object invoke(Object arg0, Object arg1) {
        int i = this.kind;
        Composer composer = (Composer) arg0;
        Integer num = (Integer) arg1;
        // Every branch ignores the Integer's value, sets bit 0 of the stored mask and passes it
        // through updateChangedFlags.
        switch (i) {
            case 0:
                num.intValue();
                ChatCaptureControlsKt.captureAction(this.icon, this.label, this.color, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 1:
                num.intValue();
                MediaSheetUi.smallAction(this.icon, this.label, this.color, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            default:
                num.intValue();
                DocumentsGlassKt.docsBarButton(this.icon, this.label, this.color, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
        }
    }

    /**
     * kind 0 picks captureAction, 1 picks smallAction, and any other value picks docsBarButton.
     */
    public DelegatingComposable(ImageVector icon, String label, long color, Function0 onClick, int flags, int kind) {
        this.kind = kind;
        this.icon = icon;
        this.label = label;
        this.color = color;
        this.onClick = onClick;
        this.flags = flags;
    }

}
