/*
 * Draws the default Material check icon only while the captured expanded state holds false, and
 * draws nothing while it holds true. Because the state is read during composition, the icon
 * follows changes to that state.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CheckKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CheckIconContent implements Function2 {
    public final MutableState expanded;

    public CheckIconContent(MutableState mutableState) {
        this.expanded = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Skip rule: when the low two bits equal 2 and the composer is skipping, the prior output
        // is reused.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1187403595, intValue, -1, "su.garrotec.ui.screens.ChannelScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:1427)");
            }
            // The state must hold a Boolean. Any other type fails the cast with
            // ClassCastException, and a null value fails at booleanValue().
            if (!((Boolean) this.expanded.getValue()).booleanValue()) {
                ComposeJvmCalls.Icon_ww6aTOc(CheckKt.getCheck(Icons.INSTANCE.getDefault()), null, null, 0L, composer, 48, 12);
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
