/*
 * Restart lambda for composables that take a change mask, a Composer, a text and the view model.
 * When Compose calls invoke with a Composer and an Integer, invoke calls the target chosen by
 * variant again with the captured text and view model.
 */
package app.ui;

import app.ui.compose.DocTransferUiKt;
import app.ui.compose.IdentityRestoreButton;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecViewModel;

public final class ViewModelComposableAction implements Function2 {
    // Selects which composable is restarted
    public final int variant;
    public final GarrotecViewModel viewModel;
    public final String text;
    public final int changed;

    /**
     * Parameter order differs from field order: changed comes first and viewModel last. Callers
     * must therefore pass arguments positionally as (changed, variant, text, viewModel).
     */
    public ViewModelComposableAction(int changed, int variant, String text, GarrotecViewModel viewModel) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.text = text;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        int variant = this.variant;
        Composer composer = (Composer) o;
        ((Integer) o1).intValue();
        switch (variant) {
            case 0:
                {
                    // Bit 0 of the captured mask is set before the mask passes through
                    // updateChangedFlags, and the result goes first in the target's argument list.
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    GarrotecViewModel viewModel = this.viewModel;
                    DeviceAuthUi.deviceAuthLoginOptions(updateChangedFlags, composer, text, viewModel);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    GarrotecViewModel viewModel = this.viewModel;
                    // Variants 1, 2 and 3 all restart ChatUploadBar with the same arguments.
                    DocTransferUiKt.ChatUploadBar(updateChangedFlags, composer, text, viewModel);
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    GarrotecViewModel viewModel = this.viewModel;
                    DocTransferUiKt.ChatUploadBar(updateChangedFlags, composer, text, viewModel);
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    GarrotecViewModel viewModel = this.viewModel;
                    DocTransferUiKt.ChatUploadBar(updateChangedFlags, composer, text, viewModel);
                    return Unit.INSTANCE;
                }
            default:
                {
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    GarrotecViewModel viewModel = this.viewModel;
                    // Any variant other than 0 to 3, negative values included, restarts
                    // IdentityRestoreButton.
                    IdentityRestoreButton.IdentityRestoreButton(updateChangedFlags, composer, text, viewModel);
                    return Unit.INSTANCE;
                }
        }
    }
}
