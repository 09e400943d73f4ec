/*
 * Starts a video muted and looping as soon as its player is prepared: it turns looping on and sets
 * both channel volumes to zero before starting the VideoView.
 */
package app.ui.compose;

import android.media.MediaPlayer;
import android.widget.VideoView;

public final class VideoAutoPlayListener implements MediaPlayer.OnPreparedListener {
   public final VideoView videoView;

   public VideoAutoPlayListener(VideoView videoView) {
      this.videoView = videoView;
   }

   @Override
   public final void onPrepared(MediaPlayer player) {
      player.setLooping(true);
      player.setVolume(0.0F, 0.0F);
      this.videoView.start();
   }
}
