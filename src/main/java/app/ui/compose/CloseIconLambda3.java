/*
 * Stateless composable body that draws the filled Close icon in white at size 15, with no content
 * description. Its INSTANCE is registered under the same key in ComposableSingletons3. When the
 * low two bits of the change flags equal 2 and the composer reports it may skip, the group is
 * skipped and nothing is drawn.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CloseIconLambda3 implements Function2 {
    public static final CloseIconLambda3 INSTANCE = new CloseIconLambda3();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Start and end trace events are each guarded by isTraceInProgress, so they are
            // emitted only while a trace is running.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-24195882, intValue, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecStoryScreensKt.lambda-4.<anonymous> (GarrotecStoryScreens.kt:1873)");
            }
            ImageVector close = CloseKt.getClose(Icons.INSTANCE.getDefault());
            long white_0d7_KjU = ComposeJvmCalls.getWhite_0d7_KjU();
            ComposeJvmCalls.Icon_ww6aTOc(close, null, ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 15), white_0d7_KjU, composer, 3504, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
