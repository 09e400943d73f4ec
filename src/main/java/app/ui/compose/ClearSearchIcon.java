/*
 * Draws the close icon used to clear a search, with a fixed content description for accessibility
 * and the palette's rose tint. It captures nothing, so one shared instance serves every use.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui.compose.AppTheme.Palette;

public final class ClearSearchIcon implements Function2 {
    /**
     * Stateless, so this single instance is reused wherever the lambda is needed instead of a new
     * one being allocated.
     */
    public static final ClearSearchIcon instance = new ClearSearchIcon();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int intValue = ((Number) changedArg).intValue();
        // Skips when the low two bits of the changed mask equal 2 and the composer can skip,
        // keeping the icon drawn last time.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-835310990, intValue, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecChannelScreensKt.lambda-21.<anonymous> (GarrotecChannelScreens.kt:1269)");
            }
            ComposeJvmCalls.Icon_ww6aTOc(CloseKt.getClose(Icons.INSTANCE.getDefault()), "Очистить поиск", null, Palette.rose(), composer, 48, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
