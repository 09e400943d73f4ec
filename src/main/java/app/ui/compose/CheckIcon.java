/*
 * Composable content lambda that draws the filled check icon only while the shared visible state
 * holds true; because that state is read inside composition, the icon appears or disappears on the
 * next recomposition after the value changes.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CheckKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CheckIcon implements Function2 {
    /**
     * Must hold a non-null Boolean, since invoke casts and unboxes its value.
     */
    public final MutableState visible;

    public CheckIcon(MutableState visible) {
        this.visible = visible;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer = (Composer) composerObject;
        int changed = ((Number) changedObject).intValue();
        // When the low two bits of changed equal 2, no inputs changed; if the composer also allows
        // skipping, the whole group is skipped rather than redrawn.
        if (!((changed & 3) == 2 && composer.getSkipping())) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2051894132, changed, -1, "su.garrotec.ui.screens.ChannelScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:1433)");
            }
            if (((Boolean) this.visible.getValue()).booleanValue()) {
                // A null content description and the default modifier are passed, so nothing is
                // announced for the icon.
                ComposeJvmCalls.Icon_ww6aTOc(CheckKt.getCheck(Icons.INSTANCE.getDefault()), (String) null, (Modifier) null, 0L, composer, 48, 12);
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
