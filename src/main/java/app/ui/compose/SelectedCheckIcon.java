/*
 * Draws a check mark for one option of a choice list, only when that option's value equals the
 * selected value held in a shared long state.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CheckKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableLongState;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SelectedCheckIcon implements Function2 {

    public final long optionValue;

    /**
     * Shared selected value; it is read during composition, so a change to it recomposes this
     * icon.
     */
    public final MutableLongState selectedValue;

    /**
     * The state comes first and the option value second.
     */
    public SelectedCheckIcon(MutableLongState mutableLongState, long j) {
        this.optionValue = j;
        this.selectedValue = mutableLongState;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changedFlags = ((Number) changedArg).intValue();
        // Skips when the low two flag bits equal 2 and the composer is skipping.
        if ((changedFlags & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-569172161, changedFlags, -1, "su.garrotec.ui.screens.SettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecSettingsProfile.kt:1478)");
            }
            float f = ProfileComponents.CardHeight;
            // For example, with optionValue 3 a selected value of 3 draws the check, while 5 emits
            // nothing and leaves the slot empty.
            if (this.optionValue == this.selectedValue.getLongValue()) {
                // No content description or modifier is given to the icon.
                ComposeJvmCalls.Icon_ww6aTOc(CheckKt.getCheck(Icons.INSTANCE.getDefault()), null, null, 0L, composer, 48, 12);
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
