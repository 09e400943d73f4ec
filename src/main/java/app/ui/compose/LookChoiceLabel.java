/*
 * Composable lambda that renders a label string for a look choice. It uses the accent colour when
 * the option is selected and the muted text colour otherwise. The text is 12 sp in medium weight,
 * with padding of 10 and 5 passed for the horizontal and vertical sides. It follows the
 * skip-or-emit pattern, with optional trace events.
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

import app.ui.compose.AppTheme.Palette;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LookChoiceLabel implements Function2 {
    public final String $label;
    /**
     * Changes only the text colour, not the size or weight, so toggling selection does not change
     * the label's measured width.
     */
    public final boolean $selected;

    public LookChoiceLabel(boolean selected, String label) {
        this.$selected = selected;
        this.$label = label;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(764671071, changed, -1, "su.garrotec.ui.screens.LookChoice.<anonymous> (MiniAppLookPicker.kt:245)");
            }
            // Both colours come from the app palette, so a palette change affects the selected and
            // unselected labels alike.
            ComposeJvmCalls.Text__4IGK_g(this.$label, ComposeJvmCalls.padding_VpY3zN4(Modifier.Companion, 10, 5), this.$selected ? Palette.accent() : Palette.mutedText(), TextUnitKt.getSp(12), null, FontWeight.Companion.getMedium(), null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer, 199728, 3456, 118736);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
