/*
 * Draws the auto-mirrored back-arrow icon, with a fixed content description and the
 * ThemeAccents.surfaceBlue() colour, each time Compose calls it as a content slot. It captures
 * nothing, so one instance serves every caller.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.automirrored.filled.ArrowBackKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.theme.ThemeAccents;

public final class BackIconLambda implements Function2 {
    /**
     * One instance is enough because invoke reads no fields.
     */
    public static final BackIconLambda instance = new BackIconLambda();

    @Override
    public Object invoke(Object obj, Object obj2) {
        int changedFlags = ((Number) obj2).intValue();
        Composer $composer = (Composer) obj;
        // Composes unless the low two bits of the flags equal 2 and the composer is skipping. For
        // example, flags 2 while skipping jumps to the group end, and flags 3 always composes.
        if ((changedFlags & 3) != 2 || !$composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1934605796, changedFlags, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecAccountScreensKt.lambda-10.<anonymous> (GarrotecAccountScreens.kt:1248)");
            }
            ComposeJvmCalls.Icon_ww6aTOc(ArrowBackKt.getArrowBack(Icons.AutoMirrored.Filled.INSTANCE), "\u041d\u0430\u0437\u0430\u0434", null, ThemeAccents.surfaceBlue(), $composer, 3120, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
