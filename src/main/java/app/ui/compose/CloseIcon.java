/*
 * Composable content that draws the filled close icon tinted with the rose accent and gives it a
 * content description for accessibility; having no fields, it is shared through a single INSTANCE.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.theme.ThemeAccents;

public final class CloseIcon implements Function2 {
    /**
     * The class has no fields, so every use of this instance behaves the same.
     */
    public static final CloseIcon INSTANCE = new CloseIcon();

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer = (Composer) composerObject;
        int changed = ((Number) changedObject).intValue();
        // Redraws unless the changed bits report no change and the composer can skip, in which
        // case the group is skipped.
        if (!((changed & 3) == 2 && composer.getSkipping())) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1910826589, changed, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecChannelScreensKt.lambda-75.<anonymous> (GarrotecChannelScreens.kt:4169)");
            }
            // The tint is read from ThemeAccents each time the group runs, so a changed accent
            // shows on the next recomposition.
            ComposeJvmCalls.Icon_ww6aTOc(CloseKt.getClose(Icons.INSTANCE.getDefault()), "Закрыть", (Modifier) null, ThemeAccents.accentRose(), composer, 48, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
