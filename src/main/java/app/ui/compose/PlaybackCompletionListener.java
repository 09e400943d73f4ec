package app.ui.compose;

import android.media.MediaPlayer;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import java.util.List;

/**
 * When playback finishes, this marks the player as stopped, keeps the last position and flags
 * completion.
 */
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
      // Playing is cleared before completion is set, so an observer of the completion flag never
      // sees both flags true.
      playingState.setValue(Boolean.FALSE);
      int position = this.positionState.getIntValue();
      // Copies the live position into the saved slot so a replay can resume from or reset to it.
      this.savedPosition.setIntValue(position);
      this.completedState.setValue(Boolean.TRUE);
   }
}
