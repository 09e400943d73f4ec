/*
 * Handles the end of a voice message's playback. When the media player finishes, it frees the
 * player, deletes the played file, and then hands the remaining work to a PlaybackCleanup2
 * coroutine launched in the captured scope. That coroutine receives the message, the player, the
 * file and the four state holders for playing id, source, tick and progress.
 */
package app.ui.compose;

import android.media.MediaPlayer;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import java.io.File;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;
import su.garrotec.viewmodel.Message;

public final class PlaybackCompletionListener4 implements MediaPlayer.OnCompletionListener {
    public final File $file;
    public final MutableState $playingMessageId;
    public final MutableFloatState $playingPula;
    public final MutableState $playingSource;
    public final CoroutineScope $scope;
    public final Message $message;
    public final MutableIntState $voicePlaybackTick;

    /**
     * Parameter names differ from field names: playerState becomes $playingMessageId,
     * audioFileState becomes $playingSource, and progressState becomes $playingPula.
     */
    public PlaybackCompletionListener4(File file, CoroutineScope compositionCoroutineScope, MutableState playerState, MutableState audioFileState, Message message, MutableIntState mutableIntState, MutableFloatState progressState) {
        this.$file = file;
        this.$scope = compositionCoroutineScope;
        this.$playingMessageId = playerState;
        this.$playingSource = audioFileState;
        this.$message = message;
        this.$voicePlaybackTick = mutableIntState;
        this.$playingPula = progressState;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // The player is released here, so the cleanup coroutine receives an instance that has
        // already been released.
        mediaPlayer.release();
        // The boolean result of delete is ignored, so a file that cannot be removed stays on disk
        // and no error is raised.
        this.$file.delete();
        PlaybackCleanup2 cleanup = new PlaybackCleanup2(this.$playingMessageId, mediaPlayer, this.$playingSource, this.$file, this.$message, this.$voicePlaybackTick, this.$playingPula, null);
        // EmptyCoroutineContext adds nothing, so the coroutine runs with the scope's own
        // dispatcher and job, and DEFAULT start schedules it at once.
        BuildersKt.launch(this.$scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, cleanup);
    }
}
