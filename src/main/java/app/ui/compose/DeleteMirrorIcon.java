/*
 * Draws the outlined delete icon for one relay mirror row, with a content description built from
 * that mirror's string. It keeps the standard skip check, so a pass with unchanged inputs leaves
 * the icon as it was.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DeleteOutlineKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Иконка удаления зеркала relay в настройках зеркал.
public final class DeleteMirrorIcon implements Function2 {
    public final String mirror;

    public DeleteMirrorIcon(String str) {
        this.mirror = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        if (((intValue & 3) == 2) && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(489545353, intValue, -1, "su.garrotec.ui.screens.RelayMirrorsSettings.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (RelayMirrorsSettings.kt:113)");
            }
            // The mirror value is appended, so "m1" gives "Удалить зеркало m1" and each row's icon
            // gets a distinct description. A null mirror yields the text "null".
            ComposeJvmCalls.Icon_ww6aTOc(DeleteOutlineKt.getDeleteOutline(Icons.INSTANCE.getDefault()), "Удалить зеркало " + this.mirror, null, 0L, composer, 0, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
