/*
 * Composable lambda, held in the INSTANCE singleton, that draws the filled Close icon in white
 * with the content description "Закрыть" for accessibility services. It takes only a Composer and
 * change flags, and it skips the group when nothing changed and the composer allows it.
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

public final class CloseIconLambda5 implements Function2 {
    public static final CloseIconLambda5 INSTANCE = new CloseIconLambda5();

    public CloseIconLambda5() {
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1800011953, intValue, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecMediaPickerKt.lambda-3.<anonymous> (GarrotecMediaPicker.kt:983)");
            }
            // Unlike the search icon lambdas, this call passes a real content description and a
            // flag value of 3120 rather than 48.
            ComposeJvmCalls.Icon_ww6aTOc(CloseKt.getClose(Icons.INSTANCE.getDefault()), "Закрыть", null, ComposeJvmCalls.getWhite_0d7_KjU(), composer, 3120, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
