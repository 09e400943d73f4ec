/*
 * Draws one refresh icon from the default Material icon set, tinted with the theme's icon colour.
 * The class has no fields, so the single INSTANCE serves every use.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.RefreshKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui.compose.AppTheme.Palette;

public final class RefreshIconContent implements Function2 {
    /**
     * Shared instance. Holding no state makes it usable as a fixed composable lambda body.
     */
    public static final RefreshIconContent INSTANCE = new RefreshIconContent();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1076130140, intValue, -1, "su.garrotec.ui.screens.ComposableSingletons$RelayMirrorsSettingsKt.lambda-1.<anonymous> (RelayMirrorsSettings.kt:68)");
            }
            // The string is the icon's content description for accessibility, and the null
            // argument leaves the modifier at its default.
            ComposeJvmCalls.Icon_ww6aTOc(RefreshKt.getRefresh(Icons.INSTANCE.getDefault()), "Обновить состояние Relay", null, Palette.iconTint(), composer, 48, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
