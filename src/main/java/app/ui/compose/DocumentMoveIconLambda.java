/*
 * Stateless composable lambda that draws the auto-mirrored drive-file-move icon, tinted with the
 * documents outline colour and given no content description. If the input is unchanged and the
 * composer can skip, it jumps to the group end. Otherwise it emits the icon, wrapped in trace
 * events only while tracing runs.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.automirrored.filled.DriveFileMoveKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DocumentMoveIconLambda implements Function2 {
    /**
     * A shared instance is possible because invoke reads no fields.
     */
    public static final DocumentMoveIconLambda INSTANCE = new DocumentMoveIconLambda();

    public DocumentMoveIconLambda() {
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-443283304, changed, -1, "su.garrotec.ui.screens.ComposableSingletons$DocumentsGlassKt.lambda-4.<anonymous> (DocumentsGlass.kt:815)");
            }
            // The auto-mirrored variant flips in right-to-left layouts, and the null description
            // leaves the icon without a spoken label.
            ComposeJvmCalls.Icon_ww6aTOc(DriveFileMoveKt.getDriveFileMove(Icons.AutoMirrored.Filled.INSTANCE), null, null, DocumentsGlassKt.ColorOutline, composer, 3120, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
