/*
 * Draws a schedule icon at size 16 with no content description, as a shared body with no captured
 * state.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ScheduleKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ScheduleIconContent implements Function2 {
    /**
     * Shared instance, since the body needs no fields.
     */
    public static final ScheduleIconContent INSTANCE = new ScheduleIconContent();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Skips when the low flag bits equal 2 and the composer may skip. For flags 6, 6 & 3 is 2,
        // so the body can skip, while flags 1 always draw.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1624443205, intValue, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecSettingsProfileKt.lambda-8.<anonymous> (GarrotecSettingsProfile.kt:1281)");
            }
            // Tint is passed as 0L with a nonzero defaults mask, unlike the close icon, which
            // passes an explicit accent color.
            ComposeJvmCalls.Icon_ww6aTOc(ScheduleKt.getSchedule(Icons.INSTANCE.getDefault()), (String) null, ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 16), 0L, composer, 432, 8);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
