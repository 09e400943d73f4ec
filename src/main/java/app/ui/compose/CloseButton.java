/*
 * Renders a single close button that calls the dismiss callback captured at construction. The
 * button uses the default Close icon, a fixed label, the palette's button color and size 44.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.ui.compose.AppTheme.Palette;

public final class CloseButton implements Function2 {
    public final Function0 $onDismiss;

    public CloseButton(Function0 onDismiss) {
        this.$onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Skips drawing only when the low two bits of the flags are exactly 2 and the composer is
        // skipping; any other combination redraws the button.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-536214655, intValue, -1, "su.garrotec.ui.screens.MiniAppCreateDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MiniAppsShowcase.kt:576)");
            }
            // The dismiss callback is passed through unchanged, so a click runs whatever the
            // creator supplied.
            BotsGlassKt.BotCircleButton(CloseKt.getClose(Icons.INSTANCE.getDefault()), "Закрыть", this.$onDismiss, Palette.buttonColor(), 44, false, composer, 24624, 32);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
