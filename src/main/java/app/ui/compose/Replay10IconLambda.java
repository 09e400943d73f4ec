/*
 * Stateless composable body that draws the filled Replay10 icon in white at size 26, without a
 * content description, reached through the single INSTANCE. It uses the same skip and trace
 * pattern as the other icon bodies. Its output depends on nothing captured, so the one instance
 * can be reused across compositions.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.Replay10Kt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class Replay10IconLambda implements Function2 {
    public static final Replay10IconLambda INSTANCE = new Replay10IconLambda();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1706744206, intValue, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecMediaDialogsKt.lambda-5.<anonymous> (GarrotecMediaDialogs.kt:896)");
            }
            ImageVector replay10 = Replay10Kt.getReplay10(Icons.INSTANCE.getDefault());
            long white_0d7_KjU = ComposeJvmCalls.getWhite_0d7_KjU();
            // The null content description leaves the icon unlabelled for accessibility, so any
            // label has to come from the surrounding control.
            ComposeJvmCalls.Icon_ww6aTOc(replay10, null, ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 26), white_0d7_KjU, composer, 3504, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
