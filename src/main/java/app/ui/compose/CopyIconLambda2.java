/*
 * Draws one content-copy icon from the default Material icon set, tinted with the palette's
 * primary colour and given a size of 16 through the Modifier. It is a shared composable lambda
 * with no captured state.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ContentCopyKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui.compose.AppTheme.Palette;

public final class CopyIconLambda2 implements Function2 {
    /**
     * A single shared instance. Nothing is captured, so every caller can reuse it.
     */
    public static final CopyIconLambda2 instance = new CopyIconLambda2();

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        int changed = ((Number) changedObj).intValue();
        // Only the low two bits of changed are tested. When changed is 2 and the composer is
        // skipping, the whole group is skipped. When changed is 0 or 3, the icon is drawn.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Trace events are sent only while a trace is running. The start and end calls must
            // stay paired around the drawing.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1237894922, changed, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecScreenDialogsKt.lambda-3.<anonymous> (GarrotecScreenDialogs.kt:227)");
            }
            ComposeJvmCalls.Icon_ww6aTOc(ContentCopyKt.getContentCopy(Icons.INSTANCE.getDefault()), null, ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 16), Palette.primaryColor(), composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
