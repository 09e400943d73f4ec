/*
 * Draws the outlined select-all icon with a fixed content-description string and default modifier
 * and tint arguments, exposed as a stateless body through INSTANCE.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.SelectAllKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SelectAllIcon implements Function2 {
    public static final SelectAllIcon INSTANCE = new SelectAllIcon();

    public SelectAllIcon() {
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // The body runs unless the low two bits of the flags equal 2 while the composer is
        // skipping; in that case skipToGroupEnd keeps the previous output.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-109286271, intValue, -1, "su.garrotec.ui.screens.ComposableSingletons$MessageFragmentDialogKt.lambda-3.<anonymous> (MessageFragmentDialog.kt:41)");
            }
            ComposeJvmCalls.Icon_ww6aTOc(SelectAllKt.getSelectAll(Icons.Outlined.INSTANCE), "Выделить всё", null, 0L, composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
