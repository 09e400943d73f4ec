/*
 * Stateless composable body that draws the filled KeyboardArrowDown icon in white at size 26, with
 * no content description, and is shared through one INSTANCE. The icon vector, colour and modifier
 * are fetched on every run, not cached here.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.KeyboardArrowDownKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class KeyboardArrowDownIconLambda implements Function2 {
    public static final KeyboardArrowDownIconLambda INSTANCE = new KeyboardArrowDownIconLambda();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Skips the whole body when the low two bits of the flags are 2 and the composer allows
        // skipping. The body reads only fixed values, so skipping leaves the same icon in place.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1318556063, intValue, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecMediaDialogsKt.lambda-4.<anonymous> (GarrotecMediaDialogs.kt:738)");
            }
            ImageVector keyboardArrowDown = KeyboardArrowDownKt.getKeyboardArrowDown(Icons.INSTANCE.getDefault());
            long white_0d7_KjU = ComposeJvmCalls.getWhite_0d7_KjU();
            // Size 26 here matches Replay10IconLambda, so the two icons render at the same size.
            ComposeJvmCalls.Icon_ww6aTOc(keyboardArrowDown, null, ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 26), white_0d7_KjU, composer, 3504, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
