/*
 * Callback that keeps an API, a click callback, a view model and changed bits, and on invoke
 * passes them with the given composer to TrustedDevicesKt. Kind 0 calls TrustedDevicesScreen and
 * any other kind calls TrustedDevicesContent. Both composables receive the same three arguments in
 * the same order.
 */
package app.call.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import su.garrotec.network.GarrotecAPI;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class ApiScreenContent implements Function2 {
    public final int kind;
    public final GarrotecAPI api;
    public final Function0 onClick;
    public final GarrotecViewModel viewModel;
    public final int changed;

    /**
     * Kind comes last, after changed. Both are ints, so swapped arguments still compile but select
     * the wrong composable and forward the wrong flags.
     */
    public ApiScreenContent(GarrotecAPI api, Function0 onClick, GarrotecViewModel viewModel, int changed, int kind) {
        this.kind = kind;
        this.api = api;
        this.onClick = onClick;
        this.viewModel = viewModel;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                ((Integer) changedArg).getClass();
                // The lowest bit is set before updateChangedFlags, so a stored changed of 6
                // becomes 7. The Integer argument is only cast and null-checked; its value is not
                // used.
                int flags = this.changed | 1;
                GarrotecAPI api = this.api;
                Function0 onClick = this.onClick;
                GarrotecViewModel viewModel = this.viewModel;
                TrustedDevicesKt.TrustedDevicesScreen(api, onClick, viewModel, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(flags));
                return Unit.INSTANCE;
            }
            default: {
                ((Integer) changedArg).intValue();
                int flags = this.changed | 1;
                GarrotecAPI api = this.api;
                Function0 onClick = this.onClick;
                GarrotecViewModel viewModel = this.viewModel;
                TrustedDevicesKt.TrustedDevicesContent(api, onClick, viewModel, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(flags));
                return Unit.INSTANCE;
            }
        }
    }
}
