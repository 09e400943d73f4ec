/*
 * Plays a local audio file for one music item through the shared MusicPlayer object, and does
 * nothing if that player's current state names another item. The MediaPlayer is prepared
 * synchronously, started, stored on MusicPlayer and reported, and any exception stops playback.
 */
package app.ui.compose

import android.content.Context
import android.media.MediaPlayer
import java.io.File
import app.ui.compose.MusicMessage as MusicItem

suspend fun playAudioFile(item: MusicItem, file: File, context: Context) {
    val instance = MusicPlayer
    if (instance.currentState().musicId != item.id) {
        return
    }
    var mediaPlayer: MediaPlayer? = null
    try {
        instance.tempFile = file
        mediaPlayer = MediaPlayer()
        mediaPlayer.setDataSource(file.absolutePath)
        mediaPlayer.prepare()
        mediaPlayer.start()
        instance.player = mediaPlayer
        instance.applyPlaybackSettings()
        mediaPlayer.setOnCompletionListener(PlaybackCompletionListener3(1))
        mediaPlayer.setOnErrorListener(PlayerErrorHandler(1))
        // Duration is in milliseconds, so 185000 becomes 185.0 seconds, and a negative value
        // becomes 0.
        instance.playbackState.value = MusicPlayState(item.id, true, false, 0.0f, mediaPlayer.duration.coerceAtLeast(0) / 1000.0f)
        instance.startProgressJob()
        instance.reportEvent(item, context, true)
    } catch (e: Exception) {
        // Releases the player here only if it was never handed to MusicPlayer.
        if (instance.player !== mediaPlayer) mediaPlayer?.release()
        MusicPlayer.stop()
    }
}
