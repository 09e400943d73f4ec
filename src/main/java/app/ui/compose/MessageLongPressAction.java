/*
 * Long-press callback that stores its message in the given state and then plays the long-press
 * haptic feedback. The state is written before the haptic call, so the selection is recorded
 * whatever the feedback does.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.hapticfeedback.HapticFeedbackType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import su.garrotec.viewmodel.Message;

public final class MessageLongPressAction implements Function0 {
    public final Message message;
    public final HapticFeedback hapticFeedback;
    public final MutableState state;

    public MessageLongPressAction(Message message, HapticFeedback hapticFeedback, MutableState mutableState) {
        this.message = message;
        this.hapticFeedback = hapticFeedback;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        // Replaces any earlier value, so the state holds at most one message at a time.
        this.state.setValue(this.message);
        int longPress_5zf0vsI = ComposeJvmCalls.getLongPress_5zf0vsI();
        ComposeJvmCalls.performHapticFeedback_CdsT49E(this.hapticFeedback, longPress_5zf0vsI);
        return Unit.INSTANCE;
    }
}
