/*
 * Mirrors the media player's buffering start and end info events into a shared boolean Compose
 * state, so any composable reading that state sees buffering turn on and off.
 */
package app.ui.compose;

import android.media.MediaPlayer;

import androidx.compose.runtime.MutableState;

public final class BufferingListener implements MediaPlayer.OnInfoListener {
    public final MutableState bufferingState;

    public BufferingListener(MutableState bufferingState) {
        this.bufferingState = bufferingState;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        MutableState state = this.bufferingState;
        // 701 = buffering started, 702 = buffering ended
        if (what != 701) {
            if (what != 702) {
                // Any other info code leaves the state untouched; every branch returns false, so
                // each event is reported as not handled.
                return false;
            }
            state.setValue(Boolean.FALSE);
            return false;
        }
        state.setValue(Boolean.TRUE);
        return false;
    }
}
