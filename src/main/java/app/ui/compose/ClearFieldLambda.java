/*
 * Composes a circular close button through BotsGlassKt.BotCircleButton, with a fixed content
 * description, the ThemeAccents.accentRose() colour and size 32. Its click action is a
 * ResetStateAction over the captured MutableState. The action is remembered, so recompositions
 * hand the button the same object instead of building a new one each time.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.theme.ThemeAccents;

public final class ClearFieldLambda implements Function2 {
    public final MutableState state;

    public ClearFieldLambda(MutableState mutableState) {
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer $composer;
        String str = "su.garrotec.ui.screens.JoinChannelDialog.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:3594)";
        int i = 3;
        if ((((Number) obj2).intValue() & i) != 2 || !((Composer) obj).getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1985738299, ((Number) obj2).intValue(), -1, str);
            }
            ImageVector close = CloseKt.getClose(Icons.INSTANCE.getDefault());
            $composer = (Composer) obj;
            // The replace group gives the remembered slot a fixed place. Start and end must both
            // run on every composition, whether or not a value is already stored.
            $composer.startReplaceGroup(-14824598);
            Object rf$iv = $composer.rememberedValue();
            // Empty means nothing is stored yet, as on first composition. There is no changed()
            // test, so the action keeps the state object captured when it was first built.
            if (rf$iv == Composer.Companion.getEmpty()) {
                rf$iv = new ResetStateAction(21, this.state);
                $composer.updateRememberedValue(rf$iv);
            }
            $composer.endReplaceGroup();
            BotsGlassKt.BotCircleButton(close, "\u041e\u0447\u0438\u0441\u0442\u0438\u0442\u044c", (Function0) rf$iv, ThemeAccents.accentRose(), (float) 32, false, $composer, 25008, 32);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            ((Composer) obj).skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
