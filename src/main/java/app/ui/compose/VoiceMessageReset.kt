/*
 * A suspend action that loads currentUri into the ExoPlayer when needed and then starts or pauses
 * it. For the current message it first tears down the shared MediaPlaybackUtil playback (worker
 * thread, MediaPlayer, temp file, id and listener), then highlights the message and sets
 * playWhenReady. For any other message it pauses.
 */
package app.ui.compose

import androidx.media3.common.MediaItem
import kotlinx.coroutines.CoroutineScope
import app.media2.MediaPlaybackUtil
import app.ui.compose.MessageHighlight as Analytics

class VoiceMessageReset(
    private val player: androidx.media3.exoplayer.ExoPlayer,
    private val isCurrent: Boolean,
    private val message: su.garrotec.viewmodel.Message,
    private val currentUri: androidx.compose.runtime.MutableState<android.net.Uri?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        CoroutineReadHelper()
    }

    private fun CoroutineReadHelper() {
        val uri: android.net.Uri? = this.currentUri.value
        // When currentUri is null the player is left untouched.
        if (uri != null) {
            val player = this.player
            val isCurrent = this.isCurrent
            // Load the URI only when the player does not already hold it
            val currentItemUri: android.net.Uri? = player.currentMediaItem?.localConfiguration?.uri
            if (currentItemUri != uri) {
                player.setMediaItem(MediaItem.fromUri(uri))
                // Calling prepare after setMediaItem makes the player load the new source so it
                // can play later.
                player.prepare()
            }
            if (isCurrent) {
                // Shut down the separate voice playback before resuming this player
                val thread: Thread? = MediaPlaybackUtil.worker
                thread?.interrupt()
                MediaPlaybackUtil.worker = null
                // Each teardown step has its own try, so an exception while stopping still lets
                // release and the file deletion run.
                try {
                    val player: android.media.MediaPlayer? = MediaPlaybackUtil.player
                    player?.stop()
                } catch (Exception: Exception) {
                }
                try {
                    val player2: android.media.MediaPlayer? = MediaPlaybackUtil.player
                    player2?.release()
                } catch (Exception: Exception) {
                }
                // Clearing the shared fields leaves MediaPlaybackUtil showing no active voice
                // playback.
                MediaPlaybackUtil.player = null
                MediaPlaybackUtil.playingId = null
                MediaPlaybackUtil.listener = null
                try {
                    val file: java.io.File? = MediaPlaybackUtil.tempFile
                    file?.delete()
                } catch (Exception: Exception) {
                }
                MediaPlaybackUtil.tempFile = null
                Analytics.setHighlightedMessage(this.message.id)
                // Playback starts as soon as the player is ready, which is after prepare when a
                // new item was loaded.
                player.playWhenReady = true
                return
            }
            // For a message that is not current, the loaded item stays in place and is only
            // paused.
            player.pause()
        }
    }
}
