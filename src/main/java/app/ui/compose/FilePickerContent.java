/*
 * Shows a bold count of selected items in 13 sp text with the primary accent color: the size of
 * the Set held in selected, followed by a fixed suffix.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import app.theme.ThemeAccents;
import app.camera.usecase.ComposeUtils;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FilePickerContent implements Function2 {
    /**
     * Must hold a Set, because invoke casts its value and would throw ClassCastException
     * otherwise. Reading it during composition makes this body recompose when the state value is
     * replaced.
     */
    public final MutableState selected;

    public FilePickerContent(MutableState mutableState) {
        this.selected = mutableState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changedFlags = ((Number) obj2).intValue();
        // Skips only when the low two bits of the flags equal 2 and the composer may skip.
        if ((changedFlags & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-393335838, changedFlags, -1, "su.garrotec.ui.screens.GarrotecFilePicker.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecMediaPicker.kt:436)");
            }
            // For example, a Set of 3 entries gives concatIntString(3, " выбрано"), and an empty
            // Set gives a count of 0. The text gets padding_VpY3zN4 with 12 and 6 and a bold
            // weight.
            ComposeJvmCalls.Text__4IGK_g(ComposeUtils.concatIntString(((Set) this.selected.getValue()).size(), " выбрано"), ComposeJvmCalls.padding_VpY3zN4(Modifier.Companion, 12, 6), ThemeAccents.getPrimaryState(), TextUnitKt.getSp(13), null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199728, 0, 131024);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
