/*
 * Media player error listener whose behaviour is set by a case number given at construction. Cases
 * 0 and 1 stop the music player, and case 2 releases the player that failed. Any other value
 * clears the shared playback state in MediaPlaybackUtil and then runs the listener saved there.
 * Every branch returns true, which tells MediaPlayer the error was handled, so its completion
 * listener is not called.
 */
package app.ui.compose;

import android.media.MediaPlayer;

import app.media2.MediaPlaybackUtil;

import java.io.File;

public final class PlayerErrorHandler implements MediaPlayer.OnErrorListener {
    /**
     * Chooses the branch in onError; every value other than 0, 1 and 2 takes the teardown path.
     */
    public final int $case;

    public PlayerErrorHandler(int i) {
        this.$case = i;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        switch (this.$case) {
            case 0:
                MusicPlayer musicPlayer = MusicPlayer.INSTANCE;
                MusicPlayer.stop();
                return true;
            case 1:
                MusicPlayer instance = MusicPlayer.INSTANCE;
                MusicPlayer.stop();
                return true;
            case 2:
                mediaPlayer.release();
                return true;
            default:
                // The listener is read before the fields are cleared, so it can still be called
                // once cleanup finishes.
                kotlin.jvm.functions.Function0 channelActionRunner = MediaPlaybackUtil.listener;
                Thread thread = MediaPlaybackUtil.worker;
                // The worker is interrupted and dropped before the player is stopped or released.
                if (thread != null) {
                    thread.interrupt();
                }
                MediaPlaybackUtil.worker = null;
                // stop and release are guarded separately, so an exception from stop, such as one
                // thrown in an invalid state, does not skip release.
                try {
                    MediaPlayer player = MediaPlaybackUtil.player;
                    if (player != null) {
                        player.stop();
                    }
                } catch (Exception ignored) {
                }
                try {
                    MediaPlayer player = MediaPlaybackUtil.player;
                    if (player != null) {
                        player.release();
                    }
                } catch (Exception ignored) {
                }
                MediaPlaybackUtil.player = null;
                MediaPlaybackUtil.playingId = null;
                MediaPlaybackUtil.listener = null;
                try {
                    File file = MediaPlaybackUtil.tempFile;
                    if (file != null) {
                        file.delete();
                    }
                } catch (Exception ignored) {
                }
                MediaPlaybackUtil.tempFile = null;
                // The saved listener runs last, after all shared fields are null, so it sees no
                // playback in progress.
                if (channelActionRunner != null) {
                    channelActionRunner.invoke();
                }
                return true;
        }
    }
}
