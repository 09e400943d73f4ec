/*
 * Stateless composable body that draws the filled Refresh icon with a fixed content description
 * string, in the lilac accent from ThemeAccents, passing null for the modifier. One INSTANCE
 * serves every use. The body is skipped when the low two bits of the flags are 2 and the composer
 * can skip.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.RefreshKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.theme.ThemeAccents;

public final class RefreshIconLambda implements Function2 {
    public static final RefreshIconLambda INSTANCE = new RefreshIconLambda();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1585795424, intValue, -1, "su.garrotec.ui.screens.ComposableSingletons$ChannelRoomBotsDialogKt.lambda-4.<anonymous> (ChannelRoomBotsDialog.kt:121)");
            }
            // Unlike the white icon bodies, this one passes a content description, so
            // accessibility services have a label to read.
            ComposeJvmCalls.Icon_ww6aTOc(RefreshKt.getRefresh(Icons.INSTANCE.getDefault()), "Обновить", null, ThemeAccents.accentLilac(), composer, 3120, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
