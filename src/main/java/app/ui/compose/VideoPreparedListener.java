/*
 * Runs once the player is prepared: it records the duration, clears the loading state, applies the
 * current mute setting, starts playback and marks it as playing.
 */
package app.ui.compose;

import android.media.MediaPlayer;
import android.widget.VideoView;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoView videoView;
    public final MutableIntState durationState;
    public final MutableState loadingState;
    public final MutableState mutedState;
    public final MutableState playingState;

    public VideoPreparedListener(VideoView videoView, MutableIntState durationState, MutableState loadingState, MutableState mutedState, MutableState playingState) {
        this.videoView = videoView;
        this.durationState = durationState;
        this.loadingState = loadingState;
        this.mutedState = mutedState;
        this.playingState = playingState;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // Looping is switched off so playback ends at the last frame.
        mediaPlayer.setLooping(false);
        // Duration is in milliseconds; MediaPlayer reports -1 when it is unavailable, for example
        // for live streams.
        this.durationState.setIntValue(mediaPlayer.getDuration());
        this.loadingState.setValue(Boolean.FALSE);
        // Muted gives volume 0 and unmuted full volume 1, used for both channels.
        float f = !((Boolean) this.mutedState.getValue()).booleanValue() ? 1.0f : 0.0f;
        mediaPlayer.setVolume(f, f);
        this.videoView.start();
        // Playing is set only after start has been called.
        this.playingState.setValue(Boolean.TRUE);
    }
}
