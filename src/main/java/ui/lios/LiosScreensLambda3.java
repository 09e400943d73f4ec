/*
 * Singleton body that draws a LiosIconTile sized 56 with the lock icon on an
 * accentBlue-to-accentCyan gradient. It passes an explicit color, built from a fixed ARGB long,
 * where other tiles pass 0L. Skipping and tracing follow the same pattern as the other singleton
 * bodies: skip to the group end when nothing changed, otherwise draw inside optional trace events.
 */
package ui.lios;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.LockKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import app.ui.compose.ComposeJvmCalls;

public final class LiosScreensLambda3 implements Function2 {
    public static final LiosScreensLambda3 INSTANCE = new LiosScreensLambda3();

    @Override
    public final Object invoke(Object p0, Object p1) {
        int $dirty;
        Composer $composer = (Composer) p0;
        $dirty = ((Number) p1).intValue();
        if (($dirty & 3) == 2 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-45537348, $dirty, -1, "su.garrotec.ui.lios.ComposableSingletons$LiosScreensKt.lambda-3.<anonymous> (LiosScreens.kt:1561)");
            }

            // The change mask 24624 and default mask 8 differ from the 48 and 24 used by the
            // receipt tile, which passes 0L in the same slot.
            LiosGlassKt.LiosIconTile(CollectionsKt.listOf(new Color[]{(Color) ComposeJvmCalls.colorBox(LiosGlassKt.accentBlue()), (Color) ComposeJvmCalls.colorBox(LiosGlassKt.accentCyan())}), 56, LockKt.getLock(Icons.INSTANCE.getDefault()), null, ColorKt.Color(4294953293L), $composer, 24624, 8);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
