/*
 * Draws the close icon for the search field as a stateless composable body, shared through one
 * static instance.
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

import app.theme.ThemeAccents;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ClearSearchIconLambda implements Function2 {
    /**
     * A single shared instance is enough because invoke reads no fields.
     */
    public static final ClearSearchIconLambda instance = new ClearSearchIconLambda();

    public ClearSearchIconLambda() {
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changedFlags = ((Number) obj2).intValue();
        // Skips only when the low two bits of the flags equal 2 and the composer reports it may
        // skip. For example, flags 2 while skipping jumps to the group end, but flags 0 always
        // draws.
        if ((changedFlags & 3) != 2 || !composer.getSkipping()) {
            // Trace start and end are each guarded by the same check so they stay paired; the
            // label string only feeds trace tooling.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1124612372, changedFlags, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecChatsLegacyKt.lambda-3.<anonymous> (GarrotecChatsLegacy.kt:306)");
            }
            // Uses a fixed Russian content description for accessibility, passes 18 to
            // size_3ABfNKs for the modifier, and tints with the rose accent.
            ComposeJvmCalls.Icon_ww6aTOc(CloseKt.getClose(Icons.INSTANCE.getDefault()), "Очистить или закрыть поиск", ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 18), ThemeAccents.accentRose(), composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
