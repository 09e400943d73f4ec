/*
 * Draws the filled palette icon at 18 dp with no content description, tinted with the accent of
 * the ChatColors given at construction. It follows the usual skip rule: when the low two bits of
 * the incoming flags are 2 and the composer is skipping, nothing is drawn and the group is
 * skipped.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.PaletteKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ui.chat.ChatColors;

public final class PaletteIcon implements Function2 {
    public final ChatColors color;

    public PaletteIcon(ChatColors chatColors) {
        this.color = chatColors;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Example: flags 6 give 6 & 3 = 2, so with skipping on the icon is not redrawn, while
        // flags 5 give 1 and the icon is drawn.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                        -1105376758,
                        intValue,
                        -1,
                        "su.garrotec.ui.screens.ChatScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChatScreen.kt:1637)");
            }
            // The accent is read from the stored ChatColors on every draw, so the tint follows
            // whatever getAccent returns at that moment.
            ComposeJvmCalls.Icon_ww6aTOc(
                    PaletteKt.getPalette(Icons.INSTANCE.getDefault()),
                    null,
                    ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 18),
                    this.color.getAccent_0d7_KjU(),
                    composer,
                    432,
                    0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
