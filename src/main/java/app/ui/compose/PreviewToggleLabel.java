/*
 * Composable lambda that shows white text for a preview toggle, picking one of two fixed strings
 * from the captured flag. It follows the skip-or-emit pattern, emitting the text inside optional
 * trace events.
 */
package app.ui.compose;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PreviewToggleLabel implements Function2 {
    /**
     * true selects the first string and false the second; the label only changes when a new
     * instance is built with the other value.
     */
    public final boolean $collapsedPreview;

    public PreviewToggleLabel(boolean collapsedPreview) {
        this.$collapsedPreview = collapsedPreview;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1689583181, changed, -1, "su.garrotec.ui.screens.ChannelListRow.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:731)");
            }
            // Only the text and the colour are given here; the remaining style arguments are null,
            // zero or false.
            ComposeJvmCalls.Text__4IGK_g(this.$collapsedPreview ? "Свернуть просмотр" : "Быстрый просмотр", null, ComposeJvmCalls.getWhite_0d7_KjU(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 384, 0, 131066);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
