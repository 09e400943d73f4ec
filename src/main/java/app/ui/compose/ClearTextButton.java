/*
 * Draws a clear button, but only while the shared text state is non-empty. The text state and the
 * tick state are captured at construction and read on each composition. The click action is built
 * once and kept by the composer, so later recompositions reuse it.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ClearTextButton implements Function2 {
    public final MutableState $text$delegate;
    public final MutableIntState $tick$delegate;

    public ClearTextButton(MutableState mutableState, MutableIntState mutableIntState) {
        this.$text$delegate = mutableState;
        this.$tick$delegate = mutableIntState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // The body runs unless the low two bits of the flags equal 2 and the composer reports
        // skipping; flags 2 with skipping jumps to the group end, while flags 3 or 6 always draw.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(425928164, intValue, -1, "su.garrotec.ui.screens.ChatScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChatScreen.kt:2050)");
            }
            // An empty string renders nothing at all, so the button disappears as soon as the text
            // is cleared.
            if (((String) this.$text$delegate.getValue()).length() > 0) {
                // The replace group wraps only this branch, so the remembered action belongs to a
                // group that exists only while text is present.
                composer.startReplaceGroup(313326496);
                Object rememberedValue = composer.rememberedValue();
                Object empty = Composer.Companion.getEmpty();
                MutableState text = this.$text$delegate;
                MutableIntState ticker = this.$tick$delegate;
                // The empty sentinel means nothing has been stored in this slot yet. A
                // VideoSeekAction with kind 1 over the same two states is created then and stored,
                // so it is not rebuilt on every recomposition.
                if (rememberedValue == empty) {
                    rememberedValue = new VideoSeekAction(text, ticker, 1);
                    composer.updateRememberedValue(rememberedValue);
                }
                composer.endReplaceGroup();
                // The remembered action becomes the click handler of a 32-unit icon button whose
                // content is the shared clearButtonContent lambda.
                IconButtonKt.IconButton((Function0) rememberedValue, ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 32), false, null, null, (Function2) ChatScreenLambdas.clearButtonContent, composer, 196662, 28);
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
