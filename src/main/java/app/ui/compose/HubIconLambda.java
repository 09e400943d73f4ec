/*
 * Draws the default hub icon at a fixed size of 16 with no content description. It captures
 * nothing, so one shared instance serves every caller.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.HubKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class HubIconLambda implements Function2 {
    /**
     * Stateless singleton; callers reuse this instance instead of creating new ones.
     */
    public static final HubIconLambda instance = new HubIconLambda();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changedFlags = ((Number) changedArg).intValue();
        // Skips when the low two flag bits equal 2 and the composer is skipping.
        if ((changedFlags & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(319551630, changedFlags, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecSettingsProfileKt.lambda-7.<anonymous> (GarrotecSettingsProfile.kt:1271)");
            }
            // Unlike the close icon, no palette color is passed for the tint.
            ComposeJvmCalls.Icon_ww6aTOc(HubKt.getHub(Icons.INSTANCE.getDefault()), null, ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 16), 0L, composer, 432, 8);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
