/*
 * Composable lambda that shows an up arrow when the captured flag is true and a down arrow when it
 * is false, tinted with the accent colour. Because the flag is fixed at construction, a new
 * instance is needed each time it changes. The body follows the skip-or-emit pattern, with
 * optional tracing.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ExpandLessKt;
import androidx.compose.material.icons.filled.ExpandMoreKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.ui.compose.AppTheme.Palette;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ExpandCollapseIcon implements Function2 {
    /**
     * true selects ExpandLess, false selects ExpandMore; both come from the default filled icon
     * set.
     */
    public final boolean $expanded;

    public ExpandCollapseIcon(boolean expanded) {
        this.$expanded = expanded;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // When skipping, the arrow drawn earlier stays on screen.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(402135158, changed, -1, "su.garrotec.ui.screens.ChannelListRow.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:732)");
            }
            ComposeJvmCalls.Icon_ww6aTOc(this.$expanded ? ExpandLessKt.getExpandLess(Icons.INSTANCE.getDefault()) : ExpandMoreKt.getExpandMore(Icons.INSTANCE.getDefault()), null, null, Palette.accent(), composer, 48, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
