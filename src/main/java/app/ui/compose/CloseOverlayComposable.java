/*
 * Composable content that draws the same 16 dp default close icon in Palette.iconTint() as
 * CloseIconComposable3, with an identical body except for its trace key. It is a stateless
 * singleton, and it skips when its changed flags mark the input unchanged and the composer allows
 * skipping.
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

public final class CloseOverlayComposable implements Function2 {

    public static final CloseOverlayComposable INSTANCE = new CloseOverlayComposable();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // (flags & 3) == 2 means the inputs are unchanged; e.g. flags 6 may skip, while 5 or 7
        // always draw.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-268324184, intValue, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecChannelScreensKt.lambda-41.<anonymous> (GarrotecChannelScreens.kt:2450)");
            }
            // The size is fixed at 16 dp through the modifier and the content description is null,
            // so the icon carries no label of its own.
            ComposeJvmCalls.Icon_ww6aTOc(CloseKt.getClose(Icons.INSTANCE.getDefault()), null, ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 16), Palette.iconTint(), composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
