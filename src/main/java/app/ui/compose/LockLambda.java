/*
 * Draws the default Lock icon as an auth hero icon of size 56 with the visual flag set to true. It
 * captures no state, so a single shared instance is used.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.LockKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LockLambda implements Function2 {
    /**
     * One shared instance is enough since invoke depends on nothing but its arguments.
     */
    public static final LockLambda INSTANCE = new LockLambda();

    public LockLambda() {
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Redraws unless the low two bits of the flags are 2 and the composer reports skipping.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1257054187, intValue, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecDocumentScreensKt.lambda-39.<anonymous> (GarrotecDocumentScreens.kt:1524)");
            }
            // The color argument is 0L, unlike the AR variant, which passes an explicit color.
            AuthGlassKt.AuthHeroIcon(LockKt.getLock(Icons.INSTANCE.getDefault()), 56, 0L, true, composer, 3120, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
