/*
 * Callback that stores four strings, two callbacks, changed bits and a second int. invoke passes
 * them back to TrustedDevicesKt.ConfirmSheet in constructor order, with the given composer.
 */
package app.call.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TextActionContent implements Function2 {
    public final String text;
    public final String message;
    public final String confirmLabel;
    public final String value;
    public final Function0 onClick;
    public final Function0 onDismiss;
    public final int changed;
    public final int flags;

    public TextActionContent(String text, String message, String confirmLabel, String value, Function0 onClick, Function0 onDismiss, int changed, int flags) {
        this.text = text;
        this.message = message;
        this.confirmLabel = confirmLabel;
        this.value = value;
        this.onClick = onClick;
        this.onDismiss = onDismiss;
        this.changed = changed;
        this.flags = flags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        ((Integer) changedArg).getClass();
        String message = this.message;
        String confirmLabel = this.confirmLabel;
        Function0 onDismiss = this.onDismiss;
        int flags = this.flags;
        // changed gets its lowest bit set through updateChangedFlags. flags is passed unchanged as
        // the last argument.
        TrustedDevicesKt.ConfirmSheet(this.text, message, confirmLabel, this.value, this.onClick, onDismiss, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), flags);
        return Unit.INSTANCE;
    }
}
