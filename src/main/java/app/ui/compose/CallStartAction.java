/*
 * Zero-argument click action that routes to one of three message-screen handlers, chosen by kind,
 * and passes along the same shared Compose state holders. Kinds 0 and 1 ask MessageDialogs to
 * check permissions before an audio or a video call, and any other kind submits the composed
 * message. The twelve-argument constructor takes kind from the caller plus a VoiceRecorder. The
 * eleven-argument one fixes kind at 2 and takes HapticFeedback. $target keeps whichever object was
 * given, and invoke casts it back according to kind.
 */
package app.ui.compose;

import android.content.Context;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.hapticfeedback.HapticFeedback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.media2.VoiceRecorder;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class CallStartAction implements Function0 {
    /**
     * Selects the branch in invoke: 0 is an audio call, 1 is a video call and any other value
     * submits; the HapticFeedback constructor always lands in the last.
     */
    public final int kind;
    public final Context $context;
    // VoiceRecorder for the call actions, HapticFeedback for sending
    public final Object $target;
    public final GarrotecViewModel $viewModel;
    public final MutableState $emojiPanelOpen;
    public final MutableState $expandedText;
    public final MutableIntState $sendModeTick$delegate;
    public final MutableState $isFocused$delegate;
    public final MutableState $keyboardOpen;
    public final MutableIntState $inputMinLines;
    public final MutableState $maxChars;
    public final MutableState $pendingText;

    /**
     * For the call actions: kind should be 0 or 1 so that the cast of $target to VoiceRecorder in
     * invoke matches what was stored here.
     */
    public CallStartAction(Context context, VoiceRecorder voiceRecorder, GarrotecViewModel garrotecViewModel, MutableState mutableState, MutableState mutableState2, MutableIntState mutableIntState, MutableState mutableState3, MutableState mutableState4, MutableIntState mutableIntState2, MutableState mutableState5, MutableState mutableState6, int i) {
        this.kind = i;
        this.$context = context;
        this.$target = voiceRecorder;
        this.$viewModel = garrotecViewModel;
        this.$emojiPanelOpen = mutableState;
        this.$expandedText = mutableState2;
        this.$sendModeTick$delegate = mutableIntState;
        this.$isFocused$delegate = mutableState3;
        this.$keyboardOpen = mutableState4;
        this.$inputMinLines = mutableIntState2;
        this.$maxChars = mutableState5;
        this.$pendingText = mutableState6;
    }

    /**
     * For sending: kind is fixed at 2, so invoke always takes the submit branch and casts $target
     * to HapticFeedback. Parameters arrive in a different order from the other constructor and are
     * mapped field by field.
     */
    public CallStartAction(HapticFeedback hapticFeedback, GarrotecViewModel garrotecViewModel, Context context, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableIntState mutableIntState, MutableState mutableState6, MutableIntState mutableIntState2) {
        this.kind = 2;
        this.$target = hapticFeedback;
        this.$viewModel = garrotecViewModel;
        this.$context = context;
        this.$emojiPanelOpen = mutableState;
        this.$expandedText = mutableState2;
        this.$isFocused$delegate = mutableState3;
        this.$keyboardOpen = mutableState4;
        this.$maxChars = mutableState5;
        this.$sendModeTick$delegate = mutableIntState;
        this.$pendingText = mutableState6;
        this.$inputMinLines = mutableIntState2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                PendingRequest pendingRequest = PendingRequest.AUDIO_CALL;
                // The state holders go to the permission check in one order and to submitMessage
                // in another. Any change to the fields must keep each argument list matched to its
                // callee.
                MessageDialogs.checkPermissionsThenProceed(this.$context, (VoiceRecorder) this.$target, this.$viewModel, this.$emojiPanelOpen, this.$expandedText, this.$sendModeTick$delegate, this.$isFocused$delegate, this.$keyboardOpen, this.$inputMinLines, this.$maxChars, this.$pendingText, pendingRequest);
                return Unit.INSTANCE;
            case 1:
                PendingRequest pendingRequest2 = PendingRequest.VIDEO_CALL;
                MessageDialogs.checkPermissionsThenProceed(this.$context, (VoiceRecorder) this.$target, this.$viewModel, this.$emojiPanelOpen, this.$expandedText, this.$sendModeTick$delegate, this.$isFocused$delegate, this.$keyboardOpen, this.$inputMinLines, this.$maxChars, this.$pendingText, pendingRequest2);
                return Unit.INSTANCE;
            default:
                GarrotecViewModel garrotecViewModel = this.$viewModel;
                // The trailing false is a constant, so this action always submits with that flag
                // cleared.
                MessageDialogs.submitMessage((HapticFeedback) this.$target, garrotecViewModel, this.$context, this.$emojiPanelOpen, this.$expandedText, this.$isFocused$delegate, this.$keyboardOpen, this.$maxChars, this.$sendModeTick$delegate, this.$pendingText, this.$inputMinLines, false);
                return Unit.INSTANCE;
        }
    }
}
