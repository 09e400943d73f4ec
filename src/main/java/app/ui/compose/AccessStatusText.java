/*
 * Composable content that draws a small bold status label whose text and color both follow one
 * boolean state. When the state is true it shows the first label in the lime accent; otherwise it
 * shows the second label in the lilac accent.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui.compose.AppTheme.Palette;

public final class AccessStatusText implements Function2 {
    /**
     * This state is read twice per composition, once for the text and once for the color. A new
     * value therefore recomposes the label with both parts changed together.
     */
    public final MutableState enabled;

    public AccessStatusText(MutableState mutableState) {
        this.enabled = mutableState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changedFlags = ((Number) changedArg).intValue();
        // The body is skipped when the caller's change flags have their low two bits equal to 2
        // and the composer allows skipping. Otherwise the label is drawn.
        if ((changedFlags & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(732504398, changedFlags, -1, "su.garrotec.ui.screens.SettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecSettingsProfile.kt:1031)");
            }
            float cardHeight = ProfileComponents.CardHeight;
            State state = this.enabled;
            // The label gets a padding of 10 and 4, a size of 11 sp and bold weight.
            ComposeJvmCalls.Text__4IGK_g(((Boolean) state.getValue()).booleanValue() ? "доступен" : "выключен", ComposeJvmCalls.padding_VpY3zN4(Modifier.Companion, 10, 4), ((Boolean) state.getValue()).booleanValue() ? Palette.accentLime() : Palette.accentLilac(), TextUnitKt.getSp(11), null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199728, 0, 131024);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
