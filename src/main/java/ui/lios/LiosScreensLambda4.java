/*
 * Singleton body that draws a LiosIconTile sized 56 with the long-receipt icon on a gradient from
 * surfaceTint to accentViolet. It skips to the group end when the composer is skipping and the low
 * bits of the dirty mask mark the inputs unchanged. Otherwise it draws, wrapping the call in trace
 * events only when tracing is active.
 */
package ui.lios;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ReceiptLongKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import app.ui.compose.ComposeJvmCalls;

public final class LiosScreensLambda4 implements Function2 {
    public static final LiosScreensLambda4 INSTANCE = new LiosScreensLambda4();

    @Override
    public final Object invoke(Object p0, Object p1) {
        int $dirty;
        Composer $composer = (Composer) p0;
        $dirty = ((Number) p1).intValue();
        if (($dirty & 3) == 2 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(711608243, $dirty, -1, "su.garrotec.ui.lios.ComposableSingletons$LiosScreensKt.lambda-4.<anonymous> (LiosScreens.kt:1570)");
            }

            // Passes null and 0L in the same slots as the shopping-bag tile, with masks 48 and 24;
            // only the gradient, icon and size differ.
            LiosGlassKt.LiosIconTile(CollectionsKt.listOf(new Color[]{(Color) ComposeJvmCalls.colorBox(LiosGlassKt.surfaceTint()), (Color) ComposeJvmCalls.colorBox(LiosGlassKt.accentViolet())}), 56, ReceiptLongKt.getReceiptLong(Icons.INSTANCE.getDefault()), null, 0L, $composer, 48, 24);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
