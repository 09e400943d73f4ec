/*
 * Draws a filled close icon at size 14 with the lilac accent tint and no content description, as a
 * shared composable lambda body.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import app.theme.ThemeAccents;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CloseIconContent implements Function2 {
    /**
     * Single shared instance, since the body captures no state.
     */
    public static final CloseIconContent INSTANCE = new CloseIconContent();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Draws unless the low two flag bits equal 2 and the composer allows skipping. Flags 2
        // with skipping on jump to the group end, while flags 3 always draw.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            // Tracing runs only while a trace is recording, and the start and end calls are paired
            // around the icon.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-886408775, intValue, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecChatScreenKt.lambda-17.<anonymous> (GarrotecChatScreen.kt:2355)");
            }
            ComposeJvmCalls.Icon_ww6aTOc(CloseKt.getClose(Icons.INSTANCE.getDefault()), (String) null, ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 14), ThemeAccents.accentLilac(), composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
