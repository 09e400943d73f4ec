/*
 * Click action that ends a voice recording. It forwards the recorder, context, view model and
 * every captured state holder to finishVoiceRecording, adding a final boolean chosen by kind. The
 * holders themselves are passed, not their current values, so finishVoiceRecording works on the
 * same state objects the creating composable holds.
 */
package app.ui.compose;

import android.content.Context;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.media2.VoiceRecorder;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class ReloadAction implements Function0 {
    public final int kind;
    public final VoiceRecorder session;
    public final Context context;
    public final GarrotecViewModel viewModel;
    public final MutableState state;
    public final MutableIntState intState;
    public final MutableState errorState;
    public final MutableIntState counter;
    public final MutableState loadingState;
    public final MutableIntState pageIndex;

    public ReloadAction(VoiceRecorder session, Context context, GarrotecViewModel viewModel, MutableState state, MutableIntState intState, MutableState errorState, MutableIntState counter, MutableState loadingState, MutableIntState pageIndex, int kind) {
        this.kind = kind;
        this.session = session;
        this.context = context;
        this.viewModel = viewModel;
        this.state = state;
        this.intState = intState;
        this.errorState = errorState;
        this.counter = counter;
        this.loadingState = loadingState;
        this.pageIndex = pageIndex;
    }

    @Override
    public final Object invoke() {
        // kind 0 passes false as the last argument; every other kind passes true.
        switch (this.kind) {
            case 0: {
                MessageDialogs.finishVoiceRecording(this.session, this.context, this.viewModel, this.state, this.intState, this.errorState, this.counter, this.loadingState, this.pageIndex, false);
                return Unit.INSTANCE;
            }
            default: {
                MessageDialogs.finishVoiceRecording(this.session, this.context, this.viewModel, this.state, this.intState, this.errorState, this.counter, this.loadingState, this.pageIndex, true);
                return Unit.INSTANCE;
            }
        }
    }
}
