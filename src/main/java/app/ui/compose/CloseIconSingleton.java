/*
 * A composable body that draws the default close icon tinted white. It captures nothing, so one
 * shared instance can serve every caller.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CloseIconSingleton implements Function2 {

    /**
     * This single instance is shared by every caller because the class has no per-instance state.
     */
    public static final CloseIconSingleton instance = new CloseIconSingleton();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer $composer = (Composer) obj;
        int $changed = ((Number) obj2).intValue();
        // When the low two bits of changed equal 2 and the composer is skipping, nothing is drawn
        // and the group is closed as it stands.
        if ((($changed & 3) == 2) && $composer.getSkipping()) {
           $composer.skipToGroupEnd();
        } else {
           // Trace markers are emitted only while tracing is active, and each start is paired with
           // the end below.
           if (ComposerKt.isTraceInProgress()) {
              ComposerKt.traceEventStart(1408927910, $changed, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecMediaPickerKt.lambda-2.<anonymous> (GarrotecMediaPicker.kt:822)");
           }
           ImageVector icon = (CloseKt.getClose(Icons.INSTANCE.getDefault()));
           long tint = (ComposeJvmCalls.getWhite_0d7_KjU());
           // The string is passed as the icon's content description; no modifier is given, and
           // 3120 and 4 are passed as the change and default masks.
           ComposeJvmCalls.Icon_ww6aTOc(icon, "\u0417\u0430\u043a\u0440\u044b\u0442\u044c", null, tint, $composer, 3120, 4);
           if (ComposerKt.isTraceInProgress()) {
              ComposerKt.traceEventEnd();
           }
        }
        return Unit.INSTANCE;
    }
}
