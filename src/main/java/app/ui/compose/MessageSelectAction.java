/*
 * Follows the same steps as MessageLongPressAction: it records the message in the state, then
 * triggers long-press haptic feedback. The two classes differ only in name.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.hapticfeedback.HapticFeedbackType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import su.garrotec.viewmodel.Message;

public final class MessageSelectAction implements Function0 {
    public final Message message;
    public final HapticFeedback hapticFeedback;
    public final MutableState state;

    public MessageSelectAction(Message message, HapticFeedback hapticFeedback, MutableState mutableState) {
        this.message = message;
        this.hapticFeedback = hapticFeedback;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        // Overwrites any earlier selection; the haptic feedback below follows only after this
        // write.
        this.state.setValue(this.message);
        int longPress_5zf0vsI = ComposeJvmCalls.getLongPress_5zf0vsI();
        ComposeJvmCalls.performHapticFeedback_CdsT49E(this.hapticFeedback, longPress_5zf0vsI);
        return Unit.INSTANCE;
    }
}
