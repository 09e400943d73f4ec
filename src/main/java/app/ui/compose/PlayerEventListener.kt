/*
 * Turns ExoPlayer listener events into three plain callbacks. When the player becomes ready it
 * reports the duration in milliseconds as an Int, reaching the end calls onEnd, and any playback
 * error calls onFailure.
 */
package app.ui.compose

class PlayerEventListener(
    private val onDurationReceived: (Int) -> Unit,
    private val durationSource: androidx.media3.exoplayer.ExoPlayer,
    private val onEnd: () -> Unit,
    private val onFailure: () -> Unit
) : androidx.media3.common.Player.Listener {

    // State 3 reports the duration (30000 if it is not positive), state 4 signals the end.
    override fun onPlaybackStateChanged(state: Int) {
        if (state == 3) {
            // The player reports its duration as a negative unset value while the duration is
            // unknown, so an unknown duration also takes the fallback.
            val duration = durationSource.duration.takeIf { it > 0L }?.toInt() ?: 30000
            onDurationReceived(duration)
        } else if (state == 4) {
            onEnd()
        }
    }

    override fun onPlayerError(error: androidx.media3.common.PlaybackException) {
        onFailure()
    }
}
