/*
 * Stateless composable content that draws a white close icon with a fixed content description. It
 * captures nothing, so one shared INSTANCE serves every use.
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

public final class CloseIconComposable2 implements Function2 {
    public static final CloseIconComposable2 INSTANCE = new CloseIconComposable2();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // When the low two bits of the flags equal 2 and the composer allows skipping, the inputs
        // are unchanged and the group is skipped. Otherwise the icon is emitted.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            // Tracing calls run only while a Compose trace is active, and each start must be
            // matched by an end.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1783709483, intValue, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecViewOnceMediaKt.lambda-1.<anonymous> (GarrotecViewOnceMedia.kt:217)");
            }
            // The string is passed as the icon's content description for accessibility. The last
            // two integers are the change flags and default mask, in the form Compose expects.
            ComposeJvmCalls.Icon_ww6aTOc(CloseKt.getClose(Icons.INSTANCE.getDefault()), "Закрыть", null, ComposeJvmCalls.getWhite_0d7_KjU(), composer, 3120, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
