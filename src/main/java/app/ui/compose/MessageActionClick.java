/*
 * Handles a press that starts a voice or video message. It plays long-press haptic feedback, then
 * passes the context, voice recorder, view model, every captured state holder and a PendingRequest
 * to MessageDialogs.checkPermissionsThenProceed. kind selects which request is sent. In every
 * branch the haptic feedback comes before the permission step.
 */
package app.ui.compose;

import android.content.Context;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.hapticfeedback.HapticFeedbackType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.media2.VoiceRecorder;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class MessageActionClick implements Function0 {
    public final Context context;
    public final VoiceRecorder recorder;
    public final MutableIntState firstIntState;
    public final MutableState firstState;
    public final MutableState secondState;
    public final GarrotecViewModel viewModel;
    public final HapticFeedback hapticFeedback;
    public final MutableIntState secondIntState;
    public final MutableState thirdState;
    public final MutableState fourthState;
    public final MutableState fifthState;
    /**
     * 0 and 1 both send PendingRequest.VOICE_MESSAGE. Any other value sends
     * PendingRequest.VIDEO_MESSAGE.
     */
    public final int kind;
    public final MutableState sixthState;

    /**
     * The state holders are passed to checkPermissionsThenProceed unchanged and in this order:
     * first and second state, first int state, third and fourth state, second int state, fifth and
     * sixth state. Two states of the same type can be swapped without a compile error, so this
     * order has to follow that method.
     */
    public MessageActionClick(HapticFeedback hapticFeedback, Context context, VoiceRecorder voiceRecorder, GarrotecViewModel garrotecViewModel, MutableState firstState, MutableState secondState, MutableIntState firstIntState, MutableState thirdState, MutableState fourthState, MutableIntState secondIntState, MutableState fifthState, MutableState sixthState, int kind) {
        this.kind = kind;
        this.hapticFeedback = hapticFeedback;
        this.context = context;
        this.recorder = voiceRecorder;
        this.viewModel = garrotecViewModel;
        this.firstState = firstState;
        this.secondState = secondState;
        this.firstIntState = firstIntState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.secondIntState = secondIntState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // The long-press feedback type comes from the helper. All three branches play the
                // same feedback.
                int longPressType = ComposeJvmCalls.getLongPress_5zf0vsI();
                ComposeJvmCalls.performHapticFeedback_CdsT49E(this.hapticFeedback, longPressType);
                PendingRequest request = PendingRequest.VOICE_MESSAGE;
                MessageDialogs.checkPermissionsThenProceed(this.context, this.recorder, this.viewModel, this.firstState, this.secondState, this.firstIntState, this.thirdState, this.fourthState, this.secondIntState, this.fifthState, this.sixthState, request);
                return Unit.INSTANCE;
            }
            case 1: {
                int longPressType = ComposeJvmCalls.getLongPress_5zf0vsI();
                ComposeJvmCalls.performHapticFeedback_CdsT49E(this.hapticFeedback, longPressType);
                PendingRequest request = PendingRequest.VOICE_MESSAGE;
                MessageDialogs.checkPermissionsThenProceed(this.context, this.recorder, this.viewModel, this.firstState, this.secondState, this.firstIntState, this.thirdState, this.fourthState, this.secondIntState, this.fifthState, this.sixthState, request);
                return Unit.INSTANCE;
            }
            default: {
                int longPressType = ComposeJvmCalls.getLongPress_5zf0vsI();
                ComposeJvmCalls.performHapticFeedback_CdsT49E(this.hapticFeedback, longPressType);
                // Only this branch, reached when kind is neither 0 nor 1, asks for a video
                // message.
                PendingRequest request = PendingRequest.VIDEO_MESSAGE;
                MessageDialogs.checkPermissionsThenProceed(this.context, this.recorder, this.viewModel, this.firstState, this.secondState, this.firstIntState, this.thirdState, this.fourthState, this.secondIntState, this.fifthState, this.sixthState, request);
                return Unit.INSTANCE;
            }
        }
    }
}
