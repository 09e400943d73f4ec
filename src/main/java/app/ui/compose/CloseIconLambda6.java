/*
 * Stateless composable lambda that draws the filled Close icon from the default icon set in white,
 * with content description «Закрыть», unless the composer lets it skip.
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

public final class CloseIconLambda6 implements Function2 {
    /**
     * One shared instance is enough because the class captures nothing, so every call draws the
     * same icon.
     */
    public static final CloseIconLambda6 INSTANCE = new CloseIconLambda6();

    public CloseIconLambda6() {
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        int changed = ((Number) changedObj).intValue();
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-527041109, changed, -1, "su.garrotec.ui.screens.ComposableSingletons$MiniAppInvoicesKt.lambda-2.<anonymous> (MiniAppInvoices.kt:137)");
            }
            // 3120 and 4 are the changed and default masks. Bit 2 in the default mask covers the
            // null modifier slot, so Icon uses its own default modifier there.
            ComposeJvmCalls.Icon_ww6aTOc(CloseKt.getClose(Icons.INSTANCE.getDefault()), "Закрыть", null, ComposeJvmCalls.getWhite_0d7_KjU(), composer, 3120, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
