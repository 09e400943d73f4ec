/*
 * Long-press action that stores the captured message as the selected one in shared state, then
 * triggers long-press haptic feedback. The state write comes first, so the selection is already
 * set if the feedback call throws.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.hapticfeedback.HapticFeedbackType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import su.garrotec.viewmodel.Message;

public final class LongPressSelectAction implements Function0 {
    public final MutableState $selectedMessage;
    /**
     * Despite its name, this holds a Message, which is written as-is into the selection state.
     */
    public final Message $viewModel;
    public final HapticFeedback $hapticFeedback;

    public LongPressSelectAction(Message message, HapticFeedback hapticFeedback, MutableState mutableState) {
        this.$viewModel = message;
        this.$hapticFeedback = hapticFeedback;
        this.$selectedMessage = mutableState;
    }

    @Override
    public final Object invoke() {
        this.$selectedMessage.setValue(this.$viewModel);
        int longPress_5zf0vsI = ComposeJvmCalls.getLongPress_5zf0vsI();
        ComposeJvmCalls.performHapticFeedback_CdsT49E(this.$hapticFeedback, longPress_5zf0vsI);
        return Unit.INSTANCE;
    }
}
