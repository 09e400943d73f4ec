/*
 * Click callback with four behaviors chosen by mode, each acting on two captured states. Mode 2
 * drives a MediaPlayer held in the first state together with a boolean playing flag held in the
 * second. The other modes treat the states as flags, or set the second state from a flag read out
 * of the first.
 */
package app.ui.compose;

import android.media.MediaPlayer;

import androidx.compose.runtime.MutableState;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlaybackAction implements Function0 {
    public final int mode;
    public final MutableState player;
    public final MutableState playing;

    public PlaybackAction(int i, MutableState player, MutableState playing) {
        this.mode = i;
        this.player = player;
        this.playing = playing;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.mode;
        MutableState playingState = this.playing;
        MutableState playerState = this.player;
        switch (i) {
            case 0:
                // Mode 0 sets the first state to true and the second to false through
                // ActionHelpers.
                ActionHelpers.setExpanded(playerState, true);
                ActionHelpers.setVisible(playingState, false);
                return Unit.INSTANCE;
            case 1:
                List emojis = MusicBubbleKt.getReactionEmojis();
                // Mode 1 toggles the first state and always clears the second. For example, a
                // first state of false becomes true while the second goes to false.
                playerState.setValue(Boolean.valueOf(!((Boolean) playerState.getValue()).booleanValue()));
                playingState.setValue(false);
                return Unit.INSTANCE;
            case 2:
                Set throwsSet = MusicThrowStageKt.getArrivedThrows();
                // Nothing happens while no player is stored. Otherwise the playing flag decides
                // between pause and start, and it is updated to match after each call.
                MediaPlayer mediaPlayer = (MediaPlayer) playerState.getValue();
                if (mediaPlayer != null) {
                    if (((Boolean) playingState.getValue()).booleanValue()) {
                        mediaPlayer.pause();
                        playingState.setValue(false);
                    } else {
                        // stop the shared music player before starting this one
                        MusicPlayer musicPlayer = MusicPlayer.INSTANCE;
                        musicPlayer.stop();
                        mediaPlayer.start();
                        playingState.setValue(true);
                    }
                }
                return Unit.INSTANCE;
            default:
                // The default mode stores ImeActionMode.DONE when BitmapSource.readFlag of the
                // first state is true, and SEND otherwise.
                playingState.setValue(BitmapSource.readFlag(playerState) ? ImeActionMode.DONE : ImeActionMode.SEND);
                return Unit.INSTANCE;
        }
    }
}
