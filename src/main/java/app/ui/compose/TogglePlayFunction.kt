/*
 * Click handler that toggles an ExoPlayer between playing and paused, restarting from the
 * beginning once playback has ended.
 */
package app.ui.compose

import androidx.compose.runtime.MutableLongState
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

class TogglePlayFunction(
    private val player: ExoPlayer,
    private val toggleTimeState: MutableLongState,
) : () -> Unit {
    override fun invoke() {
        stampCurrentTime(toggleTimeState)
        when {
            // play() alone does not restart an ended player, so it rewinds to 0 first.
            player.playbackState == Player.STATE_ENDED -> {
                player.seekTo(0)
                player.play()
            }
            player.isPlaying -> player.pause()
            else -> player.play()
        }
    }
}
