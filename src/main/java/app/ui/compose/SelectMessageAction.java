/*
 * Long-press action that gives haptic feedback, then copies the captured message into three state
 * holders. Its id goes into one holder and its text into the other two. After invoke, both text
 * holders hold the same value.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.hapticfeedback.HapticFeedbackType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import su.garrotec.viewmodel.Message;

public final class SelectMessageAction implements Function0 {
    public final MutableState $currentViewModel;
    public final HapticFeedback $hapticFeedback;
    public final Message $viewModel;
    public final MutableState $viewModel$delegate;
    public final MutableState $viewModel$delegate$1;

    public SelectMessageAction(HapticFeedback hapticFeedback, Message message, MutableState idState, MutableState textState, MutableState originalTextState) {
        this.$hapticFeedback = hapticFeedback;
        this.$viewModel = message;
        this.$currentViewModel = idState;
        this.$viewModel$delegate = textState;
        this.$viewModel$delegate$1 = originalTextState;
    }

    @Override
    public final Object invoke() {
        // Feedback fires before the state writes here, the reverse of the order in
        // LongPressSelectAction.
        int longPress_5zf0vsI = ComposeJvmCalls.getLongPress_5zf0vsI();
        ComposeJvmCalls.performHapticFeedback_CdsT49E(this.$hapticFeedback, longPress_5zf0vsI);
        Message message = this.$viewModel;
        String id = message.getId();
        this.$currentViewModel.setValue(id);
        // getText is called once for each holder, and both receive the text as it is at that
        // moment.
        String text = message.getText();
        this.$viewModel$delegate.setValue(text);
        String text2 = message.getText();
        this.$viewModel$delegate$1.setValue(text2);
        return Unit.INSTANCE;
    }
}
