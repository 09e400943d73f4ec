/*
 * Provides one stateless Compose body that draws the auth hero icon with the default Material key
 * icon, unless the composer allows skipping.
 */
package app.ui;

import app.ui.compose.AuthGlassKt;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.KeyKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class KeyIconLambda implements Function2 {
    /**
     * Shared instance that DeviceAuthComposables wraps under key -81119657, the same key traced
     * below.
     */
    public static final KeyIconLambda INSTANCE = new KeyIconLambda();

    public KeyIconLambda() {
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // The body is skipped only when the low two mask bits equal 2 and the composer is
        // skipping. Mask 2 may skip, while mask 0 always renders.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-81119657, intValue, -1, "su.garrotec.ui.auth.ComposableSingletons$DeviceAuthUiKt.lambda-1.<anonymous> (DeviceAuthUi.kt:118)");
            }
            AuthGlassKt.AuthHeroIcon(KeyKt.getKey(Icons.INSTANCE.getDefault()), 56, 0, true, composer, 3120, 4);

            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
