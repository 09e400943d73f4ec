/*
 * Stateless singleton composable content that draws the default filled close icon at 16 dp, tinted
 * by Palette.iconTint(), with no content description. The Composer and the changed flags arrive as
 * invoke's arguments. Drawing is skipped when the flags show unchanged input and the composer
 * permits skipping.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import app.ui.compose.AppTheme.Palette;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CloseIconComposable3 implements Function2 {

    public static final CloseIconComposable3 INSTANCE = new CloseIconComposable3();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Skips only when the low two flag bits equal 2 and the composer allows it; e.g. flags 2
        // may skip, while 3 draws.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(809268223, intValue, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecChannelScreensKt.lambda-40.<anonymous> (GarrotecChannelScreens.kt:2437)");
            }
            // The size is fixed through the modifier and cannot be set by the caller; the null
            // description leaves the icon without its own accessibility label.
            ComposeJvmCalls.Icon_ww6aTOc(CloseKt.getClose(Icons.INSTANCE.getDefault()), null, ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 16), Palette.iconTint(), composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
