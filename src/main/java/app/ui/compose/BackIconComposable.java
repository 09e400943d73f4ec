/*
 * Stateless singleton composable content that draws the auto-mirrored filled back arrow in the
 * palette's back tint, with no content description. invoke takes the Composer and the changed
 * flags, and it skips drawing when nothing changed.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.automirrored.filled.ArrowBackKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.ui.compose.AppTheme.Palette;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BackIconComposable implements Function2 {

    public static final BackIconComposable INSTANCE = new BackIconComposable();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // (flags & 3) == 2 marks the inputs as unchanged, and the body is skipped only when the
        // composer also allows skipping; e.g. flags 6 can skip, while 7 always draws.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Trace start and trace end are guarded by the same check, so they stay paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1177993983, intValue, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecScreenDialogsKt.lambda-1.<anonymous> (GarrotecScreenDialogs.kt:197)");
            }
            ComposeJvmCalls.Icon_ww6aTOc(ArrowBackKt.getArrowBack(Icons.AutoMirrored.Filled.INSTANCE), null, null, Palette.backTint(), composer, 3120, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
