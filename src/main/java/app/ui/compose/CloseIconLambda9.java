/*
 * Stateless composable lambda that draws the default filled close icon tinted white, with a fixed
 * non-null content description string. It follows the skip-or-emit pattern. If the input is
 * unchanged and the composer can skip, it jumps to the group end. Otherwise it emits the icon
 * inside trace events that run only while tracing is active.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CloseIconLambda9 implements Function2 {
    /**
     * A single shared instance works because invoke reads no fields.
     */
    public static final CloseIconLambda9 INSTANCE = new CloseIconLambda9();

    public CloseIconLambda9() {
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(848194005, changed, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecChannelScreensKt.lambda-56.<anonymous> (GarrotecChannelScreens.kt:3128)");
            }
            // This is the only icon lambda here that passes a content description; the others pass
            // null.
            ComposeJvmCalls.Icon_ww6aTOc(CloseKt.getClose(Icons.INSTANCE.getDefault()), "Закрыть фото", null, ComposeJvmCalls.getWhite_0d7_KjU(), composer, 3120, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
