/*
 * Draws a white download icon with a fixed content description. It holds no state, so a single
 * static instance is reused for every draw.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DownloadKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DownloadIcon implements Function2 {
    /**
     * Shared stateless instance; every invocation draws the same icon.
     */
    public static final DownloadIcon instance = new DownloadIcon();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int intValue = ((Number) changedArg).intValue();
        // When the low two bits of the changed mask are 2 and the composer is skipping, the group
        // is skipped and the earlier icon stays.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Trace start and trace end are both gated by isTraceInProgress, so they always come
            // in pairs.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(555565004, intValue, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecMediaPickerKt.lambda-4.<anonymous> (GarrotecMediaPicker.kt:1080)");
            }
            ComposeJvmCalls.Icon_ww6aTOc(DownloadKt.getDownload(Icons.INSTANCE.getDefault()), "Сохранить фото", null, ComposeJvmCalls.getWhite_0d7_KjU(), composer, 3120, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
