/*
 * Singleton body that draws a LiosIconTile sized 56 with the monitor-heart icon, on a gradient
 * from accentCyan to a color built from a fixed long. It passes accentBlue in the slot where the
 * shopping-bag and receipt tiles pass 0L. Skip and trace handling match the other bodies.
 */
package ui.lios;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.MonitorHeartKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import app.ui.compose.ComposeJvmCalls;

public final class LiosScreensLambda5 implements Function2 {
    public static final LiosScreensLambda5 INSTANCE = new LiosScreensLambda5();

    @Override
    public final Object invoke(Object p0, Object p1) {
        int $dirty;
        Composer $composer = (Composer) p0;
        $dirty = ((Number) p1).intValue();
        if (($dirty & 3) == 2 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(975305268, $dirty, -1, "su.garrotec.ui.lios.ComposableSingletons$LiosScreensKt.lambda-5.<anonymous> (LiosScreens.kt:1595)");
            }

            // colorBox is applied to the Color(Long) result as well, because ColorKt.Color gives
            // the packed long form and listOf needs boxed Color objects; the masks here are 48 and
            // 8.
            LiosGlassKt.LiosIconTile(CollectionsKt.listOf(new Color[]{(Color) ComposeJvmCalls.colorBox(LiosGlassKt.accentCyan()), (Color) ComposeJvmCalls.colorBox(ColorKt.Color(4279975864L))}), 56, MonitorHeartKt.getMonitorHeart(Icons.INSTANCE.getDefault()), null, LiosGlassKt.accentBlue(), $composer, 48, 8);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
