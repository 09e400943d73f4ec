/*
 * Media3 player listener that tears down the shared playback state in MediaPlaybackUtil when the
 * playing flag turns true, and raises a Compose error flag on player errors.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException as PlaybackError
import androidx.media3.common.Player.Listener as PlayerListener
import app.media2.MediaPlaybackUtil
import su.garrotec.viewmodel.Message

class PlaybackCleanup(
    val message: Message,
    val errorFlag: MutableState<Boolean>
) : PlayerListener {
    override fun onIsPlayingChanged(release: Boolean) {
        if (release) {
            MediaPlaybackUtil.worker?.interrupt()
            MediaPlaybackUtil.worker = null
            // Stop, release and delete are each guarded separately, so an exception from one does
            // not skip clearing the remaining shared fields.
            try { MediaPlaybackUtil.player?.stop() } catch (e: Exception) {}
            try { MediaPlaybackUtil.player?.release() } catch (e: Exception) {}
            MediaPlaybackUtil.player = null
            MediaPlaybackUtil.playingId = null
            MediaPlaybackUtil.listener = null
            try { MediaPlaybackUtil.tempFile?.delete() } catch (e: Exception) {}
            MediaPlaybackUtil.tempFile = null
            // Runs after teardown so the highlight update happens once playback state is cleared.
            MessageHighlight.setHighlightedMessage(message.id)
        }
    }

    override fun onPlayerError(error: PlaybackError) {
        errorFlag.value = true
    }
}
