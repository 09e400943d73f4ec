/*
 * Draws the outlined delete icon tinted with the peach accent. The label captured at construction
 * serves as its content description, and the body runs with a Composer and change flags.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DeleteOutlineKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.theme.ThemeAccents;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DeleteIconWithLabel implements Function2 {
    public final String label;

    public DeleteIconWithLabel(String str) {
        this.label = str;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changedFlags = ((Number) obj2).intValue();
        // Skips only when the low two bits of the flags equal 2 and the composer may skip.
        if ((changedFlags & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1142708529, changedFlags, -1, "su.garrotec.ui.screens.DeleteMediaSlot.<anonymous> (GarrotecSettingsProfile.kt:2212)");
            }
            // The label is used only as the accessibility description, not drawn as text; null is
            // passed in place of a modifier.
            ComposeJvmCalls.Icon_ww6aTOc(DeleteOutlineKt.getDeleteOutline(Icons.INSTANCE.getDefault()), this.label, null, ThemeAccents.accentPeach(), composer, 0, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
