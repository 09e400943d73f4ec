/*
 * Copies a media3 Player's status into three Compose states: whether it is playing, whether it is
 * buffering, and a flag that is set once playback ends.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import androidx.media3.common.Player;

public final class ToggleStateListener implements Player.Listener {

    public final MutableState selectedState;

    public final MutableState typingState;

    public final MutableState doneState;

   public ToggleStateListener(MutableState selectedState, MutableState typingState, MutableState doneState) {this.selectedState = selectedState;
      this.typingState = typingState;
      this.doneState = doneState;
   }

   @Override
   public final void onIsPlayingChanged(boolean isPlaying) {
      this.selectedState.setValue(isPlaying);
   }

   @Override
   public final void onPlaybackStateChanged(int state) {
      // Player.STATE_BUFFERING is 2, so typingState is true only while the player is buffering and
      // false in every other state.
      this.typingState.setValue(state == 2);
      // 4 is Player.STATE_ENDED. doneState is set to true here but never set back to false, so it
      // stays true even if playback later starts again.
      if (state == 4) {
         this.doneState.setValue(Boolean.TRUE);
      }
   }
}
