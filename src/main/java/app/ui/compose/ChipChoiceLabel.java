/*
 * Draws the label of a selectable chip as one line of 12 sp text padded by 12 and 8, with its
 * color and font weight following the selected flag.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui.compose.AppTheme.Palette;

public final class ChipChoiceLabel implements Function2 {
    public final boolean selected;
    public final String text;

    public ChipChoiceLabel(String text, boolean selected) {
        this.text = text;
        this.selected = selected;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        int i = ((Number) p2).intValue();
        // Compose skip check: when the two low bits equal 2, no input changed, so if the composer
        // also allows skipping, the body is not re-run and skipToGroupEnd closes the group.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1621244120, i, -1, "su.garrotec.ui.screens.ChipChoice.<anonymous> (GarrotecAccountScreens.kt:762)");
            }
            // A selected chip uses the primary accent color and semibold weight; an unselected one
            // uses the muted text color and normal weight.
            ComposeJvmCalls.Text__4IGK_g(this.text, ComposeJvmCalls.padding_VpY3zN4(Modifier.Companion, 12, 8), (this.selected ? app.theme.ThemeAccents.getPrimaryState() : app.theme.AppColors.textMuted()), TextUnitKt.getSp(12), null, ((this.selected ? FontWeight.Companion.getSemiBold() : FontWeight.Companion.getNormal())), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3120, 0, 131024);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
