/*
 * Releases media when a message's player leaves composition, acting as the result of a
 * DisposableEffect. One class covers two cases, chosen by kind: an ExoPlayer with its listener, or
 * a MediaPlayer state with a temporary file state. dispose stops and frees the player and swallows
 * any error from doing so. In both cases it then clears the highlighted message for this message's
 * id.
 */
package app.ui.compose;

import android.media.MediaPlayer;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.media3.exoplayer.ExoPlayer;

import java.io.File;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import su.garrotec.viewmodel.Message;

public final class MediaCleanup implements DisposableEffectResult {
    // 0: video player with its listener, 1: audio player state with its temporary file state
    public final int kind;
    /**
     * ExoPlayer when kind is 0, otherwise the MutableState holding the MediaPlayer.
     */
    public final Object resource;
    /**
     * VideoPlayerListener when kind is 0, otherwise the MutableState holding the temporary File.
     */
    public final Object cleanup;
    public final Message message;

    public MediaCleanup(MutableState<MediaPlayer> playerState, MutableState<File> fileState, Message message) {
        this.kind = 1;
        this.resource = playerState;
        this.cleanup = fileState;
        this.message = message;
    }

    /**
     * The DisposableEffectScope argument is not stored.
     */
    public MediaCleanup(ExoPlayer exoPlayer, VideoPlayerListener videoPlayerListener, DisposableEffectScope disposableEffectScope, Message message) {
        this.kind = 0;
        this.resource = exoPlayer;
        this.cleanup = videoPlayerListener;
        this.message = message;
    }

    @Override
    public final void dispose() {
        Message message = this.message;
        Object cleanup = this.cleanup;
        Object resource = this.resource;
        switch (this.kind) {
            case 0: {
                Message message2 = message;
                VideoPlayerListener listener = (VideoPlayerListener) cleanup;
                ExoPlayer exoPlayer = (ExoPlayer) resource;
                // The listener is removed before stopping, so state changes made during teardown
                // do not reach it.
                exoPlayer.removeListener(listener);
                // Any Throwable from stop, clearMediaItems or release is caught, and the failure
                // Result is built and dropped. Teardown therefore never throws, and the highlight
                // is still cleared afterwards.
                try {
                    Result.Companion companion = Result.Companion;
                    exoPlayer.stop();
                    exoPlayer.clearMediaItems();
                    exoPlayer.release();
                } catch (Throwable error) {
                    Result.Companion companion2 = Result.Companion;
                    ResultKt.createFailure(error);
                }
                MessageHighlight.INSTANCE.clearHighlightedMessage(message2.getId());
                return;
            }
            // Reached for any kind other than 0. Only the state-based constructor sets such a
            // kind, and it uses 1.
            default: {
                Message message2 = message;
                MediaPlayer value = ((MutableState<MediaPlayer>) resource).getValue();
                // A null value means no player was created, so only the state reset and the file
                // cleanup run.
                if (value != null) {
                    try {
                        Result.Companion companion3 = Result.Companion;
                        value.stop();
                        value.release();
                    } catch (Throwable error) {
                        Result.Companion companion4 = Result.Companion;
                        ResultKt.createFailure(error);
                    }
                }
                ((MutableState<MediaPlayer>) resource).setValue(null);
                // The player state is set to null before this point, so later reads see no player
                // rather than a released one.
                File value2 = ((MutableState<File>) cleanup).getValue();
                if (value2 != null) {
                    // The boolean result of delete is ignored. A file that cannot be removed stays
                    // on disk, but its state is still set to null.
                    value2.delete();
                }
                ((MutableState<File>) cleanup).setValue(null);
                MessageHighlight.INSTANCE.clearHighlightedMessage(message2.getId());
                return;
            }
        }
    }
}
