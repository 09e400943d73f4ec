/*
 * Keeps Compose state in step with an ExoPlayer for one message's video. When the player is ready
 * it records the known duration. When playback ends it publishes that value, resets the flags,
 * clears the message highlight and rewinds the paused player. Size changes update the display
 * aspect ratio, errors stop the player and reset the flags, and the start of playback turns
 * confetti on.
 */
package app.ui.compose

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import su.garrotec.viewmodel.Message

/** Video player listener */
class VideoPlayerListener(
    private val player: ExoPlayer,
    private val message: Message,
    private val isPlaying: MutableState<Boolean>,
    private val pendingSeekPosition: MutableLongState,
    private val shouldForceSeekZero: MutableLongState,
    private val modelLoaded: MutableState<Boolean>,
    private val showConfetti: MutableState<Boolean>,
    private val videoError: MutableState<Boolean>,
    private val videoAspectRatio: MutableState<Float?>,
    private val isLoading: MutableState<Boolean>
) : Player.Listener {
    override fun onPlaybackStateChanged(state: Int) {
        // isPlaying is true only while buffering, and the READY branch below sets it back to
        // false.
        isPlaying.value = state == Player.STATE_BUFFERING
        when (state) {
            Player.STATE_READY -> {
                isPlaying.value = false
                // Unknown or non-positive durations fall back to 0; for example, a 12 000 ms clip
                // stores 12000, while an unset duration stores 0.
                val realDuration = player.duration.takeIf { it > 0 && it != C.TIME_UNSET }
                pendingSeekPosition.longValue = realDuration ?: 0L
            }
            Player.STATE_ENDED -> {
                val seekTarget = pendingSeekPosition.longValue
                shouldForceSeekZero.longValue = seekTarget

                isPlaying.value = false
                modelLoaded.value = true
                showConfetti.value = false
                videoError.value = false
                MessageHighlight.clearHighlightedMessage(message.id)

                val p = player
                p.pause()
                // Pausing before the seek to 0 leaves the player rewound but stopped, so the next
                // play starts from the beginning.
                p.seekTo(0L)
            }
        }
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        val w = videoSize.width
        val h = videoSize.height
        if (w > 0 && h > 0) {
            // The pixel ratio corrects for non-square pixels; for example, 1920×1080 with a ratio
            // of 1.0 gives about 1.78. The check above keeps a zero size from dividing by zero or
            // setting a ratio of 0.
            videoAspectRatio.value = videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        player.stop()
        isPlaying.value = false
        showConfetti.value = false
        videoError.value = false
        isLoading.value = true
        MessageHighlight.clearHighlightedMessage(message.id)
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            showConfetti.value = true
            modelLoaded.value = false
        }
    }
}
