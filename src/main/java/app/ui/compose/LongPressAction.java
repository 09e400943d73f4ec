/*
 * Long-press action on a message: it stores the message in menuState and then triggers long-press
 * haptic feedback through ComposeJvmCalls.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.hapticfeedback.HapticFeedbackType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import su.garrotec.viewmodel.Message;

public final class LongPressAction implements Function0<Unit> {
    public final MutableState menuState;

    public final Message message;

    public final HapticFeedback hapticFeedback;

    private final void onReply() {
        // The state is set before the haptic call, so the message is already in place even if the
        // feedback call throws.
        this.menuState.setValue(this.message);
        ComposeJvmCalls.performHapticFeedback_CdsT49E(this.hapticFeedback, ComposeJvmCalls.getLongPress_5zf0vsI());
    }

    @Override
    public Unit invoke() {
        onReply();
        return Unit.INSTANCE;
    }

    /**
     * mutableState becomes menuState, and none of the three arguments is null-checked.
     */
    public LongPressAction(Message message, HapticFeedback hapticFeedback, MutableState mutableState) {
        this.message = message;
        this.hapticFeedback = hapticFeedback;
        this.menuState = mutableState;
    }
}
