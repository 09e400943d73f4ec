/*
 * Shows a check mark for a document entry only when that entry is the selected one; otherwise it
 * emits nothing. Both entries are captured at construction, so this instance always compares the
 * same pair.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CheckKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DocumentCheckIcon implements Function2 {
    public final DocumentItem selected;
    public final DocumentItem current;

    public DocumentCheckIcon(DocumentItem selected, DocumentItem current) {
        this.selected = selected;
        this.current = current;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int intValue = ((Number) changedArg).intValue();
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1982433422, intValue, -1, "su.garrotec.ui.screens.DocumentsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecDocumentScreens.kt:680)");
            }
            // This is an identity comparison, so an equal but separate DocumentItem does not count
            // as selected and gets no check.
            if (selected == current) {
                // A null content description gives the check mark no accessibility label of its
                // own.
                ComposeJvmCalls.Icon_ww6aTOc(CheckKt.getCheck(Icons.INSTANCE.getDefault()), null, null, 0L, composer, 48, 12);
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
