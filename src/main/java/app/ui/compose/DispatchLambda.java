/*
 * Stores a view model, two click callbacks and changed bits, and when invoked with a Composer
 * calls one of three screen composables with them; variant picks which one. Each target receives
 * the same three arguments, so only the destination differs.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecViewModel;

public final class DispatchLambda implements Function2 {
    // selects which screen gets recomposed
    public final int variant;
    public final GarrotecViewModel $vm;
    public final Function0 $onComplaintClick;
    public final Function0 $onEmailsClick;
    public final int $$changed;

    public DispatchLambda(GarrotecViewModel viewModel, Function0 onComplaintClick, Function0 onEmailsClick, int changed, int variant) {
        this.variant = variant;
        this.$vm = viewModel;
        this.$onComplaintClick = onComplaintClick;
        this.$onEmailsClick = onEmailsClick;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Number) changedObj).intValue();
        // The flags are computed once before the switch, from the stored $$changed with its lowest
        // bit set. The changed argument of invoke is unboxed and ignored.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        switch (this.variant) {
            // Variants 0 and 1 both go to registerScreen, 2 goes to ActionsScreen, and any other
            // value goes to ActionsPanel.
            case 0:
            case 1:
                AuthScreens.registerScreen(this.$vm, this.$onComplaintClick, this.$onEmailsClick, composer, changedFlags);
                break;
            case 2:
                ViewModelScreens.ActionsScreen(this.$vm, this.$onComplaintClick, this.$onEmailsClick, composer, changedFlags);
                break;
            default:
                ViewModelScreens.ActionsPanel(this.$vm, this.$onComplaintClick, this.$onEmailsClick, composer, changedFlags);
                break;
        }
        return Unit.INSTANCE;
    }
}
