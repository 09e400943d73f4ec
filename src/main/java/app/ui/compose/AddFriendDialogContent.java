/*
 * Shows the scanner part of an add-friend flow by handing two remembered callbacks to the QR
 * scanner view. On each run it builds, or reuses, a result handler that captures the view model,
 * coroutine scope, application, close callback and six caller-owned dialog states, plus a second
 * action built only around the scanner state. Both objects sit in one replace group, so they keep
 * their slots across recompositions and are replaced only when the checks below call for it.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import app.invite.QrScannerViewKt;
import app.ui.compose.Layouts.ComposeHelpers;
import su.garrotec.GarrotecApplication;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class AddFriendDialogContent implements Function2 {

    public final GarrotecViewModel viewModel;

    public final CoroutineScope scope;

    public final GarrotecApplication application;

    public final Function0 onClose;

    /**
     * The six states belong to the caller; this class only passes them on to the result handler it
     * builds.
     */
    public final MutableState scannerState;

    public final MutableState codeState;

    public final MutableState errorState;

    public final MutableState loadingState;

    public final MutableState resultState;

    public final MutableState statusState;

    public AddFriendDialogContent(MutableState scannerState, MutableState codeState, MutableState errorState, MutableState loadingState, MutableState resultState, MutableState statusState, Function0 onClose, CoroutineScope compositionCoroutineScope, GarrotecApplication garrotecApplication, GarrotecViewModel garrotecViewModel) {
        this.viewModel = garrotecViewModel;
        this.scope = compositionCoroutineScope;
        this.application = garrotecApplication;
        this.onClose = onClose;
        this.scannerState = scannerState;
        this.codeState = codeState;
        this.errorState = errorState;
        this.loadingState = loadingState;
        this.resultState = resultState;
        this.statusState = statusState;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changedFlags = ((Number) changedArg).intValue();
        // The body runs unless the low two flag bits equal 2, meaning no input changed, while the
        // composer is skipping.
        if ((changedFlags & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1589138724, changedFlags, -1, "su.garrotec.ui.screens.AddFriendDialog.<anonymous> (GarrotecScreenDialogs.kt:318)");
            }
            composer.startReplaceGroup(1729983318);
            GarrotecViewModel garrotecViewModel = this.viewModel;
            // The handler is rebuilt when the view model, scope, application or close callback
            // differs from the last run; the six states are not compared, so swapping only a state
            // object keeps the old handler.
            boolean changed = composer.changedInstance(garrotecViewModel) | composer.changedInstance(this.scope) | composer.changedInstance(this.application) | composer.changed(this.onClose);
            Object rememberedValue = composer.rememberedValue();
            // Empty means nothing is stored in this slot yet, as on the first composition.
            if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new ScreenActions(this.scannerState, this.codeState, this.errorState, this.loadingState, this.resultState, this.statusState, this.onClose, this.scope, this.application, garrotecViewModel);
                composer.updateRememberedValue(rememberedValue);
            }
            Function1 onResult = (Function1) rememberedValue;
            // This slot has no changed() check, so the action is created once and kept even if
            // scannerState later refers to another object.
            Object remembered = ComposeHelpers.remember(composer, 1729988795);
            if (remembered == Composer.Companion.getEmpty()) {
                remembered = new StateSetterAction(26, this.scannerState);
                composer.updateRememberedValue(remembered);
            }
            // Closes the group opened by startReplaceGroup; both remembered slots live inside it.
            composer.endReplaceGroup();
            // The remembered action goes in as the first callback and the result handler as the
            // second.
            QrScannerViewKt.qrScannerView((Function0) remembered, onResult, composer, 48);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skipped: the output from the previous composition stays in place.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
