/*
 * Defers one of five composables that all take a Function0, a Function1, a Composer and a change
 * mask: a radial send menu, manual code entry, a folder name dialog, a report dialog and a QR
 * scanner view. Because every target has the same shape, invoke() needs no casts and only picks
 * the function by kind. The two constructors fill the same fields and differ only in parameter
 * order.
 */
package ui.chat;

import app.call.ui.LinkScreens;
import app.invite.QrScannerViewKt;
import app.ui.compose.MiniAppScreen;
import app.util.ChatFolderDialogs;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class NavigationComposable implements Function2 {
    /**
     * The Function1 that each target receives as its second argument.
     */
    public final Function1 onSelect;
    /**
     * The Function0 that each target receives as its first argument.
     */
    public final Function0 onClick;
    public final int flags;
    // Selects which composable invoke() calls.
    public final int kind;


    @Override
    public final Object invoke(Object arg0, Object arg1) {
        Composer composer = (Composer) arg0;
        Integer num = (Integer) arg1;
        // Each branch sets bit 0 of the stored mask and runs it through updateChangedFlags before
        // the call.
        switch (this.kind) {
            case 0:
                num.intValue();
                GestureIntentUiKt.radialSendMenu(this.onClick, this.onSelect, composer,
                        RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 1:
                num.intValue();
                LinkScreens.manualCodeEntry(this.onClick, this.onSelect, composer,
                        RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 2:
                // Case 2 dereferences the Integer with getClass() instead of intValue(); either
                // way a null argument throws and the value is ignored.
                num.getClass();
                ChatFolderDialogs.folderNameDialog(this.onClick, this.onSelect, composer,
                        RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 3:
                num.intValue();
                MiniAppScreen.renderReportDialog(this.onClick, this.onSelect, composer,
                        RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            default:
                num.intValue();
                QrScannerViewKt.qrScannerView(this.onClick, this.onSelect, composer,
                        RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
        }
    }

    /**
     * Takes the Function1 first, and kind comes from the last argument. Values 0 through 3 name
     * specific screens, and any other value selects the QR scanner.
     */
    public NavigationComposable(Function1 onScanned, Function0 onManual, int changed, int i) {
        this.kind = i;
        this.onSelect = onScanned;
        this.onClick = onManual;
        this.flags = changed;
    }

    /**
     * Fills the same fields with the Function0 first. Java chooses between the two constructors
     * from the static types of the first two arguments.
     */
    public NavigationComposable(Function0 onDismiss, Function1 onConfirm, int changed, int i) {
        this.kind = i;
        this.onClick = onDismiss;
        this.onSelect = onConfirm;
        this.flags = changed;
    }

}
