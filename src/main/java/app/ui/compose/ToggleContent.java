/*
 * Replays one of two header composables with a captured back-enabled flag and dismiss and back
 * callbacks: mode 0 calls BackHeaderKt.backHeader and mode 1 calls QrScannerViewKt.scannerHeader.
 * The mode is set by which constructor is used, and both branches send the stored $changed with
 * bit 0 set through updateChangedFlags.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.invite.QrScannerViewKt;

public final class ToggleContent implements Function2 {
    public final boolean $backEnabled;
    public final Function0 $onBack;
    public final Function0 $onDismiss;
    public final int mode;
    public final int $changed;

    /**
     * Picked when the dismiss callback comes first; it sets mode 0, for backHeader.
     */
    public ToggleContent(Function0 onDismiss, boolean backEnabled, Function0 onBack, int i) {
        this.mode = 0;
        this.$onDismiss = onDismiss;
        this.$backEnabled = backEnabled;
        this.$onBack = onBack;
        this.$changed = i;
    }

    /**
     * Picked when the boolean comes first; it sets mode 1, for scannerHeader. The two signatures
     * differ only in the order of their first two parameters.
     */
    public ToggleContent(boolean backEnabled, Function0 onDismiss, Function0 onBack, int i) {
        this.mode = 1;
        this.$backEnabled = backEnabled;
        this.$onDismiss = onDismiss;
        this.$onBack = onBack;
        this.$changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int mode = this.mode;
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        switch (mode) {
            case 0:
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1);
                // backHeader takes the dismiss callback first, while scannerHeader below takes the
                // boolean first, matching the order of their constructors.
                BackHeaderKt.backHeader(this.$onDismiss, this.$backEnabled, this.$onBack, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1);
                QrScannerViewKt.scannerHeader(this.$backEnabled, this.$onDismiss, this.$onBack, composer, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
