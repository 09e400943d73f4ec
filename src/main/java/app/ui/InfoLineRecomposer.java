package app.ui;

import ui.chat.AttachmentKind;

import app.ui.compose.MediaItem;
import app.ui.compose.MediaPickerKt;
import app.ui.compose.MessageDialogs;
import app.ui.compose.VoicePlayerGlassKt;
import app.devicekeys.DeviceRecord;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import pelvivel.ComposeCallbacks;

import android.content.Context;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.hapticfeedback.HapticFeedbackType;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import su.garrotec.network.GarrotecAPI;
import su.garrotec.viewmodel.GarrotecViewModel;
import su.garrotec.viewmodel.Message;
import app.ui.compose.ComposeJvmCalls;

/**
 * One class serves five click actions chosen by kind, and each constructor fixes kind and how the
 * shared fields are used.
 */
public final class InfoLineRecomposer implements Function0 {
    /**
     * The meaning of each field depends on kind; the casts in invoke must match the constructor
     * that set kind.
     */
    public final Object contextOrModel;
    public final Object payload;
    public final Object extra;
    public final Object stateOrMessage;
    public final Object itemOrState;
    public final MutableState state;
    public final Object scopeOrHaptics;
    public final MutableState extraState;
    public final Object apiOrHandler;
    public final int kind;

    /**
     * Kind 3: reload a single media item.
     */
    public InfoLineRecomposer(MediaItem mediaItem, MutableState mutableState, CoroutineScope coroutineScope, MutableState otherState, Function1 handler, Function1 otherHandler, Context context, Function0 action, MutableState listState) {
        this.kind = 3;
        this.itemOrState = mediaItem;
        this.state = mutableState;
        this.scopeOrHaptics = coroutineScope;
        this.extraState = otherState;
        this.apiOrHandler = handler;
        this.payload = otherHandler;
        this.contextOrModel = context;
        this.extra = action;
        this.stateOrMessage = listState;
    }

    /**
     * Kind 1: restore login.
     */
    public InfoLineRecomposer(CoroutineScope coroutineScope, MutableState mutableState, GarrotecViewModel garrotecViewModel, Context context, GarrotecAPI garrotecAPI, MutableState otherState, MutableState resultState, MutableState loginPrompt, MutableState lastState) {
        this.kind = 1;
        this.scopeOrHaptics = coroutineScope;
        this.state = mutableState;
        this.payload = garrotecViewModel;
        this.contextOrModel = context;
        this.apiOrHandler = garrotecAPI;
        this.extraState = otherState;
        this.stateOrMessage = resultState;
        this.itemOrState = loginPrompt;
        this.extra = lastState;
    }

    /**
     * Kind 2: send a video message with long-press haptic feedback.
     */
    public InfoLineRecomposer(HapticFeedback hapticFeedback, GarrotecViewModel garrotecViewModel, MutableState mutableState, MutableState recipientState, MutableState messageState, MutableIntState mutableIntState, MutableState sendingState, MutableState fileState, MutableIntState counterState) {
        this.kind = 2;
        this.scopeOrHaptics = hapticFeedback;
        this.contextOrModel = garrotecViewModel;
        this.state = mutableState;
        this.extraState = recipientState;
        this.stateOrMessage = messageState;
        this.apiOrHandler = mutableIntState;
        this.itemOrState = sendingState;
        this.payload = fileState;
        this.extra = counterState;
    }

    /**
     * Kind 0: revoke a device.
     */
    public InfoLineRecomposer(CoroutineScope coroutineScope, MutableState mutableState, MutableState busyState, Context context, GarrotecAPI garrotecAPI, String str, DeviceRecord deviceRecord, MutableState resultState, MutableState lastState) {
        this.kind = 0;
        this.scopeOrHaptics = coroutineScope;
        this.state = mutableState;
        this.extraState = busyState;
        this.contextOrModel = context;
        this.apiOrHandler = garrotecAPI;
        this.payload = str;
        this.extra = deviceRecord;
        this.stateOrMessage = resultState;
        this.itemOrState = lastState;
    }

    /**
     * Kind 4 and any other value: toggle voice playback.
     */
    public InfoLineRecomposer(Message message, MutableState mutableState, CoroutineScope coroutineScope, Function2 callback, MutableState otherState, Context context, MutableIntState intState, MutableFloatState floatState, MutableIntState otherIntState) {
        this.kind = 4;
        this.stateOrMessage = message;
        this.state = mutableState;
        this.scopeOrHaptics = coroutineScope;
        this.itemOrState = callback;
        this.extraState = otherState;
        this.contextOrModel = context;
        this.apiOrHandler = intState;
        this.payload = floatState;
        this.extra = otherIntState;
    }

    @Override
    public final Object invoke() {
        // Each branch casts the fields the way the matching constructor stored them; a mismatched
        // kind throws ClassCastException.
        switch (kind) {
            case 0:
                MutableState mutableState = state;
                // The status is cleared and busy is set before launch, so the UI shows progress
                // before the coroutine runs.
                mutableState.setValue(null);
                MutableState busyState = extraState;
                busyState.setValue(true);
                CoroutineScope scope = (CoroutineScope) scopeOrHaptics;
                BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                        (jobScope, continuation) -> RevokeDeviceCoroutineKt.RevokeDeviceCoroutine((Context) contextOrModel, (GarrotecAPI) apiOrHandler, (String) payload, (DeviceRecord) extra, busyState, (MutableState) stateOrMessage, (MutableState) itemOrState, continuation));
                return Unit.INSTANCE;
            case 1:
                // The flag is set before the coroutine starts, and the same state object is passed
                // into the job.
                state.setValue(Boolean.TRUE);
                GarrotecViewModel garrotecViewModel = (GarrotecViewModel) payload;
                MutableState lastState = (MutableState) extra;
                MutableState otherState = extraState;
                RestoreLoginCoroutine job2 = new RestoreLoginCoroutine(garrotecViewModel, (Context) contextOrModel, (GarrotecAPI) apiOrHandler, otherState, (MutableState) stateOrMessage, state, (MutableState) itemOrState, lastState);
                BuildersKt.launch((CoroutineScope) scopeOrHaptics, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, job2);
                return Unit.INSTANCE;
            case 2:
                // Haptic feedback happens first, so the press is felt even when nothing is sent.
                int i3 = ComposeJvmCalls.getLongPress_5zf0vsI();
                ComposeJvmCalls.performHapticFeedback_CdsT49E((HapticFeedback) scopeOrHaptics, i3);
                State sender = state;
                String senderValue = (String) sender.getValue();
                // Without a sender value nothing is sent and no sending flag is set.
                if (senderValue == null) {
                    return Unit.INSTANCE;
                }
                MutableState recipient = extraState;
                String recipientValue = (String) recipient.getValue();
                State messages = (MutableState) stateOrMessage;
                String messagesValue = (String) messages.getValue();
                MutableIntState video = (MutableIntState) apiOrHandler;
                int videoValue = video.getIntValue();
                MutableState sending = (MutableState) itemOrState;
                // Sending is marked before the call, and the callbacks receive the same state so
                // they can clear it.
                sending.setValue(true);
                // Records the selected file as a video and increments the counter before the send
                // starts.
                MessageDialogs.setSelectedFileAndBump((MutableState) payload, (MutableIntState) extra, AttachmentKind.VIDEO);
                GarrotecViewModel garrotecViewModel2 = (GarrotecViewModel) contextOrModel;
                garrotecViewModel2.sendVideoMessage(senderValue, videoValue, recipientValue, messagesValue, garrotecViewModel2.getUsername(), new ComposeCallbacks(sending, state, video, recipient, (MutableState) stateOrMessage, 13));
                return Unit.INSTANCE;
            case 3:
                MutableState resetState = state;
                // Clears the state before loading so earlier results are not shown while the new
                // load runs.
                resetState.setValue(null);
                // Wraps the single item in a list to fit the loader's list parameter.
                MediaPickerKt.loadMediaOnce((Context) contextOrModel, extraState, (MutableState) stateOrMessage, CollectionsKt.listOf((MediaItem) itemOrState), (Function0) extra, (Function1) apiOrHandler, (Function1) payload, (CoroutineScope) scopeOrHaptics);
                return Unit.INSTANCE;
            default:
                VoicePlayerGlassKt.togglePlayback((Message) stateOrMessage, state, (CoroutineScope) scopeOrHaptics, (Function2) itemOrState, extraState, (Context) contextOrModel, (MutableIntState) apiOrHandler, (MutableFloatState) payload, (MutableIntState) extra);
                return Unit.INSTANCE;
        }
    }
}
