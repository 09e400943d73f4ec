/*
 * Draws the default filled close icon with a fixed content-description string, tinted with
 * Palette.contentColor(), as a stateless composable body shared through INSTANCE.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui.compose.AppTheme.Palette;

public final class CloseIcon2 implements Function2 {
    public static final CloseIcon2 INSTANCE = new CloseIcon2();

    public CloseIcon2() {
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Skips drawing only when the low two bits of the incoming flags equal 2 and the composer
        // reports skipping. With skipping on, flags 2 or 6 go to skipToGroupEnd, while flags 0, 1
        // or 3 always draw.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            // Trace start and end are emitted only while tracing is in progress, and always as a
            // matching pair around the icon call.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-555550874, intValue, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecChatScreenKt.lambda-26.<anonymous> (GarrotecChatScreen.kt:4388)");
            }
            ComposeJvmCalls.Icon_ww6aTOc(CloseKt.getClose(Icons.INSTANCE.getDefault()), "Закрыть", null, Palette.contentColor(), composer, 48, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
