/*
 * Composable body that draws a LiosCircleButton with the shield icon, an accentCyan tint and a
 * fixed label. Its click handler is a StateSetterAction bound to the captured expanded state. The
 * handler is created once and cached in the composition, so later recompositions reuse the same
 * Function0. It skips to the group end when the inputs are unchanged and the composer is skipping.
 */
package ui.lios;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ShieldKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.miniapp.ui.StateSetterAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ShieldCenterLambda implements Function2 {
    public final MutableState expanded;

    public ShieldCenterLambda(MutableState expanded) {
        this.expanded = expanded;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        int $dirty;
        Composer $composer = (Composer) p0;
        $dirty = ((Number) p1).intValue();
        if (($dirty & 3) == 2 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(968669446, $dirty, -1, "su.garrotec.ui.lios.LiosAppsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (LiosScreens.kt:163)");
            }

            ImageVector shield = ShieldKt.getShield(Icons.INSTANCE.getDefault());
            long tint = LiosGlassKt.accentCyan();
            // The replace group with its fixed key scopes the remembered slot, so rememberedValue
            // returns the handler saved on an earlier pass. Composer.Empty marks the first pass,
            // when the action is built from 9 and the expanded state and stored with
            // updateRememberedValue.
            $composer.startReplaceGroup(-1455243904);
            Object it = $composer.rememberedValue();
            if (it == Composer.Companion.getEmpty()) {
                it = new StateSetterAction(9, expanded);
                $composer.updateRememberedValue(it);
            }
            Function0 onClick = (Function0) it;
            $composer.endReplaceGroup();
            LiosGlassKt.LiosCircleButton(shield, "Центр безопасности", tint, 0.0F, onClick, $composer, 24624, 8);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
