/*
 * Replays one of three screen composables from stored arguments: the view model, three callbacks
 * and a changed mask. The mode given at construction picks the target: 0 is the auth screen, 1 the
 * chat screen, and 2 or any other value the settings content. Every branch ignores the incoming
 * integer and forwards the stored mask with bit 0 set.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecViewModel;

public final class ScreenActionsContent implements Function2 {
    public final int mode;
    public final GarrotecViewModel viewModel;
    /**
     * The three callbacks are passed by position, so which action each one stands for depends on
     * the parameter order of the chosen screen.
     */
    public final Function0 onFirst;
    public final Function0 onSecond;
    public final Function0 onThird;
    public final int changed;

    /**
     * mode comes last, after the mask. For example, new ScreenActionsContent(vm, a, b, c, mask, 1)
     * replays ChatScreen(vm, a, b, c, ...).
     */
    public ScreenActionsContent(GarrotecViewModel garrotecViewModel, Function0 onFirst, Function0 onSecond, Function0 onThird, int i, int i2) {
        this.mode = i2;

        this.viewModel = garrotecViewModel;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.onThird = onThird;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();

                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                AuthScreens.authScreen(this.viewModel, this.onFirst, this.onSecond, this.onThird, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();

                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                MessageDialogs.ChatScreen(this.viewModel, this.onFirst, this.onSecond, this.onThird, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                ((Number) obj2).intValue();

                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ProfileComponents.SettingsContent(this.viewModel, this.onFirst, this.onSecond, this.onThird, composer3, updateChangedFlags3);
                return Unit.INSTANCE;
            // Unknown modes such as 3 or -1 fall back to SettingsContent, the same as mode 2.
            default:
                Composer composer4 = (Composer) obj;
                ((Number) obj2).intValue();

                int updateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ProfileComponents.SettingsContent(this.viewModel, this.onFirst, this.onSecond, this.onThird, composer4, updateChangedFlags4);
                return Unit.INSTANCE;
        }
    }
}
