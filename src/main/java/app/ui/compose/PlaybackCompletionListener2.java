/*
 * Completion listener for a one-shot playback of a file. When the player finishes, it resets the
 * shared playing flag, the progress and the current URI state, then deletes the played file and
 * releases the player it was built with.
 */
package app.ui.compose;

import android.media.MediaPlayer;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;

import java.io.File;

public final class PlaybackCompletionListener2 implements MediaPlayer.OnCompletionListener {
    public final MutableState $currentUri;
    public final File $file;
    public final MediaPlayer $player;
    public final MutableState $playing$delegate;
    public final MutableFloatState $progress$delegate;

    public PlaybackCompletionListener2(MutableState currentUri, File file, MediaPlayer mediaPlayer, MutableState playingState, MutableFloatState progressState) {
        this.$currentUri = currentUri;
        this.$file = file;
        this.$player = mediaPlayer;
        this.$playing$delegate = playingState;
        this.$progress$delegate = progressState;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.$playing$delegate.setValue(false);
        this.$progress$delegate.setFloatValue(0.0f);
        this.$currentUri.setValue(null);
        // The boolean result of delete is ignored, so a file that cannot be removed stays on disk
        // with no signal. The release call still runs afterwards, and it uses the stored $player
        // rather than the callback argument.
        this.$file.delete();
        this.$player.release();
    }
}
