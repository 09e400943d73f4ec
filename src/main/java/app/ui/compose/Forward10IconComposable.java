/*
 * Stateless composable content that draws the forward-10 icon in white at size 26, shared as one
 * INSTANCE. It skips itself when the composer reports nothing changed.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.Forward10Kt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class Forward10IconComposable implements Function2 {
    public static final Forward10IconComposable INSTANCE = new Forward10IconComposable();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Low two bits equal to 2 plus a skipping composer mean the inputs are unchanged. The body
        // is then skipped, and skipToGroupEnd keeps the composer's groups in step.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1946309207, intValue, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecMediaDialogsKt.lambda-6.<anonymous> (GarrotecMediaDialogs.kt:904)");
            }
            // A null content description leaves the icon without spoken text, and the modifier
            // fixes its size at 26. 3504 and 0 are the change flags and default mask.
            ComposeJvmCalls.Icon_ww6aTOc(Forward10Kt.getForward10(Icons.INSTANCE.getDefault()), null, ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 26), ComposeJvmCalls.getWhite_0d7_KjU(), composer, 3504, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
