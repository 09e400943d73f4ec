/*
 * Draws the title of one channel sort section as text. Its color and weight depend on whether the
 * section matches the current value of a shared selection state. The drawing is skipped when the
 * composer allows it, and it is wrapped in trace events while tracing is active.
 */
package app.ui.compose;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.text.font.FontWeight;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui.compose.AppTheme.Palette;

public final class ChannelLabel implements Function2 {
    /**
     * Section whose title this label draws.
     */
    public final ChannelSortOrder item;
    /**
     * Shared selection state. Reading it during invoke subscribes this label, so writing a new
     * selected value recomposes it.
     */
    public final MutableState<ChannelSortOrder> selectedItem;

    public ChannelLabel(ChannelSortOrder channelSection, MutableState<ChannelSortOrder> mutableState) {
        this.item = channelSection;
        this.selectedItem = mutableState;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int intValue = ((Number) changedArg).intValue();
        // The low two bits equal to 2, together with a skipping composer, mean that the inputs are
        // unchanged and the last text is kept.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Further down, item is compared to the selected value with ==, which tests identity.
            // The selection must hold this very instance; an equal but distinct object leaves the
            // label unhighlighted.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1473906635, intValue, -1, "su.garrotec.ui.screens.ChannelsListScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:370)");
            }

            // The selected section is highlighted with the primary color and bold weight.
            ComposeJvmCalls.Text__4IGK_g(
                    item.title,
                    null,
                    item == selectedItem.getValue() ? Palette.primaryColor() : ComposeJvmCalls.getWhite_0d7_KjU(),
                    0L,
                    null,
                    item == selectedItem.getValue() ? FontWeight.Companion.getBold() : FontWeight.Companion.getNormal(),
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    0,
                    0,
                    131034
            );

            // Trace end is guarded by the same check as trace start, so the two events stay
            // paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }

        return Unit.INSTANCE;
    }
}
