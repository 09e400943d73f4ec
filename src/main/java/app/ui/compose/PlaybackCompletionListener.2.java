package app.ui.compose;

import android.media.MediaPlayer;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;

import java.util.Set;

import lios.AppSession;
import lios.LiosRuntime;

/**
 * Kind 0 resets a playing flag and a progress value; any other kind releases media for the session
 * held in state.
 */
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int kind;
    public final Object viewModel;
    public final Object state;

    public PlaybackCompletionListener(int i, Object obj, Object obj2) {
        this.kind = i;
        this.viewModel = obj;
        this.state = obj2;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        switch (this.kind) {
            case 0:
                // The static read of arrivedThrows has no effect here beyond forcing
                // MusicThrowStage to initialise before the state writes.
                Set arrivedThrows = MusicThrowStage.arrivedThrows;
                ((MutableState) this.viewModel).setValue(Boolean.valueOf(false));
                ((MutableFloatState) this.state).setFloatValue(0.0f);
                return;
            default:
                // In this branch the second constructor argument is unused; only state is read and
                // it must be an AppSession.
                LiosRuntime.releaseMedia((AppSession) this.state);
                return;
        }
    }
}
