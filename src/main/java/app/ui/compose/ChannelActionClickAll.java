package app.ui.compose;

import android.content.Context;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.media2.CameraRecordSession;
import su.garrotec.viewmodel.GarrotecViewModel;
import kotlinx.coroutines.CoroutineScope;

/**
 * Stops camera recording with the captured states; classId 0 passes true and every other id passes
 * false.
 */
public final class ChannelActionClickAll implements Function0 {
    public final int classId;
    public final Context showDialog;
    public final CoroutineScope channel;
    public final MutableState channelName;
    public final MutableState channelId;
    public final MutableIntState channelStore;
    public final CameraRecordSession currentVideoFile;
    public final GarrotecViewModel viewModel;
    public final MutableState file;
    public final MutableState flag;
    public final MutableIntState selectedMessage;
    public final MutableState flag2;
    public final MutableState query;
    public final MutableState flag3;
    public final MutableState pending;
    public final MutableIntState loading;
    public final MutableState recordingState;

    /**
     * Sixteen captured values in a fixed order; stopRecording reads them in the same order, so a
     * swapped state of the same type would compile and still misbehave.
     */
    public ChannelActionClickAll(Context context, CoroutineScope scope, MutableState mutableState, MutableState mutableState2, MutableIntState mutableIntState, CameraRecordSession cameraRecordSession, GarrotecViewModel garrotecViewModel, MutableState mutableState3, MutableState mutableState4, MutableIntState mutableIntState2, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, MutableIntState mutableIntState3, MutableState mutableState9, int i) {
        this.classId = i;
        this.showDialog = context;
        this.channel = scope;
        this.channelName = mutableState;
        this.channelId = mutableState2;
        this.channelStore = mutableIntState;
        this.currentVideoFile = cameraRecordSession;
        this.viewModel = garrotecViewModel;
        this.file = mutableState3;
        this.flag = mutableState4;
        this.selectedMessage = mutableIntState2;
        this.flag2 = mutableState5;
        this.query = mutableState6;
        this.flag3 = mutableState7;
        this.pending = mutableState8;
        this.loading = mutableIntState3;
        this.recordingState = mutableState9;
    }

    @Override
    public final Object invoke() {
        // Any id other than 0 takes the false path.
        switch (this.classId) {
            case 0:
                ChannelActions.stopRecording(this.showDialog, this.channel, this.channelName, this.channelId, this.channelStore, this.currentVideoFile, this.viewModel, this.file, this.flag, this.selectedMessage, this.flag2, this.query, this.flag3, this.pending, this.loading, this.recordingState, true);
                return Unit.INSTANCE;
            default:
                ChannelActions.stopRecording(this.showDialog, this.channel, this.channelName, this.channelId, this.channelStore, this.currentVideoFile, this.viewModel, this.file, this.flag, this.selectedMessage, this.flag2, this.query, this.flag3, this.pending, this.loading, this.recordingState, false);
                return Unit.INSTANCE;
        }
    }
}
