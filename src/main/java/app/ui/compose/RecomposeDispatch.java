/*
 * Restart lambda for three composables that each take one int. Variant 0 recomposes the logo in
 * AccountScreens, variant 1 the stepper in MiniAppsShowcaseKt, and any other variant
 * Constants.drawBlock. Each is called with the stored value and with flags rebuilt from the stored
 * changed value.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RecomposeDispatch implements Function2 {
    // Selects which composable is recomposed.
    public final int variant;
    /**
     * The single int argument given to whichever composable the variant selects; this class does
     * not check its range.
     */
    public final int value;
    public final int changed;

    public RecomposeDispatch(int value, int changed, int variant) {
        this.variant = variant;
        this.value = value;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.variant;
        Composer composer = (Composer) obj;
        Integer integer = (Integer) obj2;
        switch (variant) {
            case 0:
                // getClass and intValue only dereference the incoming flags; their value is
                // ignored in favour of the stored changed value.
                integer.getClass();
                AccountScreens.GarrotecLogo(this.value, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 1:
                integer.intValue();
                MiniAppsShowcaseKt.createStepper(this.value, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                integer.intValue();
                // Reached for every variant other than 0 and 1.
                Constants.drawBlock(this.value, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
