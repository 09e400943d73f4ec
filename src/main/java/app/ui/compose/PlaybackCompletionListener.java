/*
 * Two MediaPlayer completion listeners reset UI state when playback ends. The first marks playback
 * stopped, copies the live position into a saved position and then sets a completed flag. The
 * second, depending on kind, either clears a flag and zeroes a float state or releases the media
 * held by an app session.
 */
package app.ui.compose;

import android.media.MediaPlayer;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import java.util.List;
import androidx.compose.runtime.MutableFloatState;
import java.util.Set;
import lios.AppSession;
import lios.LiosRuntime;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
   public final MutableState completedState;
   public final MutableState playingState;
   public final MutableIntState positionState;
   public final MutableIntState savedPosition;

   public PlaybackCompletionListener(MutableState playingState, MutableIntState positionState, MutableIntState savedPosition, MutableState completedState) {
      this.playingState = playingState;
      this.positionState = positionState;
      this.savedPosition = savedPosition;
      this.completedState = completedState;
   }

   @Override
   public final void onCompletion(MediaPlayer player) {
      MutableState playingState = this.playingState;
      // Loads ChatFormatter's static state; the value itself is unused.
      List patterns = ChatFormatter.dateFormatPatterns;
      playingState.setValue(Boolean.FALSE);
      int position = this.positionState.getIntValue();
      // The saved position is written before the completed flag, so it is already set when the
      // flag turns true.
      this.savedPosition.setIntValue(position);
      this.completedState.setValue(Boolean.TRUE);
   }
}

final class PlaybackCompletionListener5 implements MediaPlayer.OnCompletionListener {
    public final int kind;
    /**
     * With kind 0 this must hold a MutableState and state must hold a MutableFloatState; any other
     * kind ignores this field and needs state to be an AppSession, or the casts fail.
     */
    public final Object viewModel;
    public final Object state;

    public PlaybackCompletionListener5(int i, Object obj, Object obj2) {
        this.kind = i;
        this.viewModel = obj;
        this.state = obj2;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        switch (this.kind) {
            case 0:
                Set arrivedThrows = MusicThrowStageKt.getArrivedThrows();
                ((MutableState) this.viewModel).setValue(Boolean.valueOf(false));
                ((MutableFloatState) this.state).setFloatValue(0.0f);
                return;
            default:
                LiosRuntime.releaseMedia((AppSession) this.state);
                return;
        }
    }
}
