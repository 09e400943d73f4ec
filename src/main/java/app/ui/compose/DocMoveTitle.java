/*
 * Draws the white title of the document move dialog from a file count fixed at construction. The
 * text joins a prefix with the word form that ChatFormatter.pluralize picks from three Russian
 * forms. The composable skips when its caller reports no changes.
 */
package app.ui.compose;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.camera.usecase.ComposeUtils;

// Заголовок диалога перемещения документов: «Переместить: N файлов».
public final class DocMoveTitle implements Function2 {
    /**
     * Number of files being moved; it decides which of the three word forms pluralize returns.
     */
    public final int count;

    public DocMoveTitle(int i) {
        this.count = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        if (((intValue & 3) == 2) && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(782962487, intValue, -1, "su.garrotec.ui.screens.DocMoveDialog.<anonymous> (DocumentsGlass.kt:816)");
            }
            // The count goes first, followed by the three forms in singular, few and many order.
            String plural = ComposeUtils.concatStrings("Переместить: ", ChatFormatter.pluralize(this.count, "файл", "файла", "файлов"));
            Color.Companion companion = Color.Companion;
            ComposeJvmCalls.Text__4IGK_g(plural, null, ComposeJvmCalls.getWhite_0d7_KjU(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 384, 0, 131066);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
