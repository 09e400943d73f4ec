/*
 * Click handler for sending a message, driven by two flags fixed at construction. If sending is
 * allowed, it only raises sendRequested. Otherwise, if files have been uploaded and no send is
 * running, it resets the error and timing state, marks sending, and hands the message id and user
 * input to onSendMessage with callbacks for timing and completion. All the state it touches is
 * shared with the composable that built it, through the MutableState and MutableLongState objects.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

import su.garrotec.viewmodel.Message;

public final class SendMessageAction implements Function0 {
    public final boolean $hasUploadedFiles;
    public final boolean $canSendMessage;
    public final MutableState<Boolean> $sendRequested$delegate;
    public final MutableState<Boolean> $isSending$delegate;
    public final MutableState<Boolean> $hasError$delegate;
    public final MutableLongState $processingStartTime$delegate;
    public final MutableLongState $processingEndTime$delegate;
    public final MutableState<Boolean> $showFinalResult$delegate;
    public final Function4 $onSendMessage;
    public final Message $it;
    public final String $userInput;

    public SendMessageAction(boolean canSendMessage, boolean hasUploadedFiles, Function4 onSendMessage, Message message, String userInput, MutableState sendRequested, MutableState isSending, MutableState hasError, MutableLongState processingStartTime, MutableLongState processingEndTime, MutableState showFinalResult) {
        this.$canSendMessage = canSendMessage;
        this.$hasUploadedFiles = hasUploadedFiles;
        this.$onSendMessage = onSendMessage;
        this.$it = message;
        this.$userInput = userInput;
        this.$sendRequested$delegate = sendRequested;
        this.$isSending$delegate = isSending;
        this.$hasError$delegate = hasError;
        this.$processingStartTime$delegate = processingStartTime;
        this.$processingEndTime$delegate = processingEndTime;
        this.$showFinalResult$delegate = showFinalResult;
    }

    @Override
    public final Object invoke() {
        MutableState sendRequested = this.$sendRequested$delegate;
        // canSendMessage takes priority over hasUploadedFiles; when both are false, the click does
        // nothing.
        if (this.$canSendMessage) {
            sendRequested.setValue(Boolean.TRUE);
        } else if (this.$hasUploadedFiles) {
            MutableState isSending = this.$isSending$delegate;
            // The click is ignored while a send is already running, so a double tap starts only
            // one call.
            if (!(Boolean) isSending.getValue()) {
                MutableState hasError = this.$hasError$delegate;
                // hasError is cleared and isSending set before the callback runs, so any result
                // the callback reports later starts from a reset state.
                hasError.setValue(Boolean.FALSE);
                isSending.setValue(Boolean.TRUE);
                MutableLongState startTime = this.$processingStartTime$delegate;
                // Both timestamps are zeroed for the new attempt, and LongStateSetter in variant 0
                // receives the same two states to fill.
                startTime.setLongValue(0L);
                MutableLongState endTime = this.$processingEndTime$delegate;
                endTime.setLongValue(0L);
                Function4 onSendMessage = this.$onSendMessage;
                if (onSendMessage != null) {
                    Message message = this.$it;
                    // The callback receives the message id, the input text, a timing updater over
                    // startTime and endTime, and a ComposeStateUpdater in variant 1 over
                    // showFinalResult, isSending, hasError and sendRequested.
                    onSendMessage.invoke(message.getId(), this.$userInput, new LongStateSetter(startTime, endTime, 0), new ComposeStateUpdater((MutableState) this.$showFinalResult$delegate, isSending, hasError, sendRequested, 1));
                } else {
                    // With no callback, the attempt ends at once: isSending goes back to false and
                    // the error flag is raised.
                    isSending.setValue(Boolean.FALSE);
                    hasError.setValue(Boolean.TRUE);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
