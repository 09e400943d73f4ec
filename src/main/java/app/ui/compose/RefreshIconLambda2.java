/*
 * Stateless composable body that draws the default refresh icon with a fixed content description,
 * shared through the single refreshIconLambda instance.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.RefreshKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RefreshIconLambda2 implements Function2 {
    public static final RefreshIconLambda2 refreshIconLambda = new RefreshIconLambda2();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object $composer, Object $changed) {
        Composer $composer2 = (Composer) $composer;
        int $changed2 = ((Number) $changed).intValue();
        // The whole body is skipped only when the low two flag bits equal 2 and the composer is
        // skipping. Otherwise it traces, if enabled, and draws.
        if (($changed2 & 3) == 2 && $composer2.getSkipping()) {
            $composer2.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1283415925, $changed2, -1, "su.garrotec.ui.screens.ComposableSingletons$AppPrivacyCenterKt.lambda-1.<anonymous> (AppPrivacyCenter.kt:99)");
            }
            // The description string is the text accessibility services get for this icon.
            ComposeJvmCalls.Icon_ww6aTOc(RefreshKt.getRefresh(Icons.INSTANCE.getDefault()), "\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c \u043f\u0440\u043e\u0432\u0435\u0440\u043a\u0443", null, 0L, $composer2, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
