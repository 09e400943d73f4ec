/*
 * Completion listener for MediaPlayer whose action depends on switching_field. Values 0 and 1 stop
 * MusicPlayer, and 2 releases the finished player itself. Any other value tears down the shared
 * preview player held in MediaPlaybackUtil's static fields. That teardown interrupts the worker
 * thread, stops and releases the player, deletes the temporary file, clears every field and
 * finally runs the saved finish callback.
 */
package app.ui.compose;

import android.media.MediaPlayer;

import app.media2.MediaPlaybackUtil;

import java.io.File;

public final class PlaybackCompletionListener3 implements MediaPlayer.OnCompletionListener {
    public final int switching_field;

    /**
     * Only this variant uses the player passed in; the others ignore it.
     */
    private final void specialPitch(MediaPlayer mediaPlayer) {
        mediaPlayer.release();
    }

    private final void musicKind(MediaPlayer mediaPlayer) {
        MusicPlayer.stop();
    }

    private final void spotifyPath(MediaPlayer mediaPlayer) {
        MusicPlayer.stop();
    }

    // Tears down the shared preview player; each step is best effort so the rest still runs.
    private final void previewLength(MediaPlayer mediaPlayer) {
        // The callback is read before the fields are cleared, because listener is set to null
        // below and the callback must still run at the end.
        kotlin.jvm.functions.Function0 onFinished = MediaPlaybackUtil.listener;
        Thread progressThread = MediaPlaybackUtil.worker;
        if (progressThread != null) {
            progressThread.interrupt();
        }
        MediaPlaybackUtil.worker = null;
        // Stop and release sit in separate try blocks. If stop throws, for example because
        // MediaPlayer is in a state that does not allow it, release still runs.
        try {
            MediaPlayer player = MediaPlaybackUtil.player;
            if (player != null) {
                player.stop();
            }
        } catch (Exception ex) {
        }
        try {
            MediaPlayer player = MediaPlaybackUtil.player;
            if (player != null) {
                player.release();
            }
        } catch (Exception ex) {
        }
        // These fields are cleared even when a step above failed, so a later teardown finds
        // nothing left to stop.
        MediaPlaybackUtil.player = null;
        MediaPlaybackUtil.playingId = null;
        MediaPlaybackUtil.listener = null;
        try {
            File tempFile = MediaPlaybackUtil.tempFile;
            if (tempFile != null) {
                tempFile.delete();
            }
        } catch (Exception ex) {
        }
        MediaPlaybackUtil.tempFile = null;
        // The callback runs last, after all shared state is reset, so it sees no player, id or
        // temporary file.
        if (onFinished != null) {
            onFinished.invoke();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Case 3 and every other value outside 0 to 2 take the full preview teardown.
        switch (this.switching_field) {
            case 0:
                musicKind(mediaPlayer);
                return;
            case 1:
                spotifyPath(mediaPlayer);
                return;
            case 2:
                specialPitch(mediaPlayer);
                return;
            default:
                previewLength(mediaPlayer);
                return;
        }
    }

    public PlaybackCompletionListener3(int i) {
        this.switching_field = i;
    }
}
