/*
 * Stateless singleton body that draws one LiosIconTile: a shopping-bag icon sized 50 over a
 * two-stop gradient from accentBlue to accentViolet. When its inputs are unchanged and the
 * composer is skipping, it draws nothing and jumps to the group end. Otherwise it draws the tile,
 * with trace events around it only while tracing is on.
 */
package ui.lios;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ShoppingBagKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import app.ui.compose.ComposeJvmCalls;

public final class LiosScreensLambda1 implements Function2 {
    public static final LiosScreensLambda1 INSTANCE = new LiosScreensLambda1();

    @Override
    public final Object invoke(Object p0, Object p1) {
        int $dirty;
        Composer $composer = (Composer) p0;
        $dirty = ((Number) p1).intValue();
        if (($dirty & 3) == 2 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1646171909, $dirty, -1, "su.garrotec.ui.lios.ComposableSingletons$LiosScreensKt.lambda-1.<anonymous> (LiosScreens.kt:176)");
            }

            // The accent getters return raw long colors, so each is boxed with colorBox before
            // going into the List that LiosIconTile takes; the call ends with masks 48 and 24.
            LiosGlassKt.LiosIconTile(CollectionsKt.listOf(new Color[]{(Color) ComposeJvmCalls.colorBox(LiosGlassKt.accentBlue()), (Color) ComposeJvmCalls.colorBox(LiosGlassKt.accentViolet())}), 50, ShoppingBagKt.getShoppingBag(Icons.INSTANCE.getDefault()), null, 0L, $composer, 48, 24);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
