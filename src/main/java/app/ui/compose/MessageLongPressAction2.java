/*
 * On a long press, stores the captured message in the shared state and then plays long-press
 * haptic feedback.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.hapticfeedback.HapticFeedbackType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import su.garrotec.viewmodel.Message;

public final class MessageLongPressAction2 implements Function0 {
    public final MutableState state;
    public final Message message;
    public final HapticFeedback hapticFeedback;

    public MessageLongPressAction2(Message message, HapticFeedback hapticFeedback, MutableState mutableState) {
        this.message = message;
        this.hapticFeedback = hapticFeedback;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        // Writing to the state replaces any message it already held. The message is written before
        // the feedback is played.
        this.state.setValue(this.message);
        int longPressType = ComposeJvmCalls.getLongPress_5zf0vsI();
        ComposeJvmCalls.performHapticFeedback_CdsT49E(this.hapticFeedback, longPressType);
        return Unit.INSTANCE;
    }
}
