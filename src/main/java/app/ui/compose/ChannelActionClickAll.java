/*
 * Callback that stops a camera recording by forwarding its context, coroutine scope, session, view
 * model and a set of Compose states to ChannelActions.stopRecording. All sixteen stored values are
 * passed in field order, followed by one boolean chosen by the id: true for 0, false for any other
 * id. Nothing is read or changed here, so all the work and all state updates happen in the callee.
 */
package app.ui.compose;

import android.content.Context;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.media2.CameraRecordSession;
import su.garrotec.viewmodel.GarrotecViewModel;
import kotlinx.coroutines.CoroutineScope;

public final class ChannelActionClickAll implements Function0 {
    /**
     * Only 0 is told apart; every other value behaves alike.
     */
    public final int classId;
    public final Context context;
    public final CoroutineScope scope;
    public final MutableState recordingState;
    public final MutableState surfaceState;
    public final MutableIntState recordingSeconds;
    public final CameraRecordSession session;
    public final GarrotecViewModel viewModel;
    public final MutableState isSendingState;
    public final MutableState messageState;
    public final MutableIntState indexState;
    public final MutableState captionState;
    public final MutableState mediaPathState;
    public final MutableState recipientState;
    public final MutableState pathState;
    public final MutableIntState positionState;
    public final MutableState sentState;

    /**
     * Parameters map to fields strictly by position, with the id last. Most of them share the
     * MutableState or MutableIntState type, so swapping two arguments still compiles but wires the
     * wrong state into stopRecording.
     */
    public ChannelActionClickAll(Context context, CoroutineScope scope, MutableState mutableState, MutableState mutableState2, MutableIntState mutableIntState, CameraRecordSession cameraRecordSession, GarrotecViewModel garrotecViewModel, MutableState mutableState3, MutableState mutableState4, MutableIntState mutableIntState2, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, MutableIntState mutableIntState3, MutableState mutableState9, int i) {
        this.classId = i;
        this.context = context;
        this.scope = scope;
        this.recordingState = mutableState;
        this.surfaceState = mutableState2;
        this.recordingSeconds = mutableIntState;
        this.session = cameraRecordSession;
        this.viewModel = garrotecViewModel;
        this.isSendingState = mutableState3;
        this.messageState = mutableState4;
        this.indexState = mutableIntState2;
        this.captionState = mutableState5;
        this.mediaPathState = mutableState6;
        this.recipientState = mutableState7;
        this.pathState = mutableState8;
        this.positionState = mutableIntState3;
        this.sentState = mutableState9;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                // Argument order must match stopRecording's parameter list; as with the
                // constructor, a misordering between same-typed states would not be caught by the
                // compiler.
                ChannelActions.stopRecording(this.context, this.scope, this.recordingState, this.surfaceState, this.recordingSeconds, this.session, this.viewModel, this.isSendingState, this.messageState, this.indexState, this.captionState, this.mediaPathState, this.recipientState, this.pathState, this.positionState, this.sentState, true);
                return Unit.INSTANCE;
            default:
                ChannelActions.stopRecording(this.context, this.scope, this.recordingState, this.surfaceState, this.recordingSeconds, this.session, this.viewModel, this.isSendingState, this.messageState, this.indexState, this.captionState, this.mediaPathState, this.recipientState, this.pathState, this.positionState, this.sentState, false);
                return Unit.INSTANCE;
        }
    }
}
