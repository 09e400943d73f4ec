/*
 * No-argument callback that ends a voice recording by calling ChannelActions.onVoiceRecordReleased
 * with the recorder, context, view model and three Compose states it was built with. The id only
 * chooses the trailing boolean: 0 passes true, and any other id passes false.
 */
package app.ui.compose;

import android.content.Context;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.media2.VoiceRecorder;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class ChannelActionClick implements Function0 {
    public final int classId;
    public final VoiceRecorder voiceRecorder;
    public final Context context;
    public final GarrotecViewModel viewModel;
    /**
     * These states belong to the caller's composition and are handed to the release handler, which
     * can then update what the screen shows.
     */
    public final MutableState recordingState;
    public final MutableState voicePathState;
    public final MutableIntState recordingSecondsState;

    public ChannelActionClick(VoiceRecorder voiceRecorder, Context context, GarrotecViewModel garrotecViewModel, MutableState recordingState, MutableState voicePathState, MutableIntState recordingSecondsState, int i) {
        this.classId = i;
        this.voiceRecorder = voiceRecorder;
        this.context = context;
        this.viewModel = garrotecViewModel;
        this.recordingState = recordingState;
        this.voicePathState = voicePathState;
        this.recordingSecondsState = recordingSecondsState;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                // Both branches make the same call and differ only in the final literal, whose
                // meaning is defined by onVoiceRecordReleased.
                ChannelActions.onVoiceRecordReleased(this.voiceRecorder, this.context, this.viewModel, this.recordingState, this.voicePathState, this.recordingSecondsState, true);
                return Unit.INSTANCE;
            default:
                ChannelActions.onVoiceRecordReleased(this.voiceRecorder, this.context, this.viewModel, this.recordingState, this.voicePathState, this.recordingSecondsState, false);
                return Unit.INSTANCE;
        }
    }
}
