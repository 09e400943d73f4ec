/*
 * Composable lambda for a white confirmation title. It asks whether to delete the given files or,
 * when they come from the shared documents list, whether to remove them from it.
 */
package app.ui.compose;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.Color;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.camera.usecase.ComposeUtils;

public final class DeleteConfirmText implements Function2 {
    public final boolean $fromShared;
    public final List $items;

    public DeleteConfirmText(boolean fromShared, List items) {
        this.$fromShared = fromShared;
        this.$items = items;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        int changed = ((Number) changedObj).intValue();
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(501679821, changed, -1, "su.garrotec.ui.screens.DocumentsScreen.<anonymous>.<anonymous> (GarrotecDocumentScreens.kt:790)");
            }
            // The title joins three parts: the prefix chosen by fromShared, the item count with
            // the word form ChatFormatter.pluralize picks for it, and a question mark. For
            // example, fromShared false with two items gives «Удалить », the pluralized form for
            // 2, and «?». An empty list still shows a title, with count 0.
            ComposeJvmCalls.Text__4IGK_g(ComposeUtils.concatThree(this.$fromShared ? "Убрать из «Документов» " : "Удалить ", ChatFormatter.pluralize(this.$items.size(), "файл", "файла", "файлов"), "?"), null, ComposeJvmCalls.getWhite_0d7_KjU(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 384, 0, 131066);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
