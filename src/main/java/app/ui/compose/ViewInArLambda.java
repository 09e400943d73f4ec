/*
 * Draws the default ViewInAr icon as an auth hero icon of size 76 with a fixed color and the
 * visual flag set to true. It captures no state, so a single shared instance serves every caller.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ViewInArKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ViewInArLambda implements Function2 {
    public static final ViewInArLambda INSTANCE = new ViewInArLambda();

    public ViewInArLambda() {
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Redraws unless the low two bits of the flags are 2 and the composer is skipping.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(521843177, intValue, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecAuthLegacyKt.lambda-2.<anonymous> (GarrotecAuthLegacy.kt:229)");
            }
            // The color is built from a long literal through ColorKt.Color, where the Lock variant
            // passes 0L.
            AuthGlassKt.AuthHeroIcon(ViewInArKt.getViewInAr(Icons.INSTANCE.getDefault()), 76, ColorKt.Color(4286436348L), true, composer, 3504, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
