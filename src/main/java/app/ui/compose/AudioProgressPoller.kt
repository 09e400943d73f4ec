/*
 * Coroutine body that samples the shared player every 100 ms while the given message is playing,
 * writes progress as a fraction, and returns once playback for that message stops.
 */
package app.ui.compose

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import app.media2.MediaPlaybackUtil
import app.ui.compose.MessageHighlight as PlaybackTracker
import kotlinx.coroutines.delay
import su.garrotec.viewmodel.Message

class AudioProgressPoller(
    private val message: Message,
    private val progressState: MutableFloatState,
    private val positionState: MutableIntState,
) {
    suspend operator fun invoke() {
        while (MediaPlaybackUtil.isPlayingFor(message.id)) {
            // For example, 30000 of 120000 ms gives 0.25. Coercing the duration to at least 1
            // avoids dividing by a zero or missing duration.
            progressState.floatValue =
                (MediaPlaybackUtil.player?.currentPosition?.toFloat() ?: 0f) /
                    (MediaPlaybackUtil.player?.duration ?: 0).coerceAtLeast(1)
            delay(100)
        }
        // A pause keeps position and progress. Any other stop zeroes both and clears the message's
        // highlight.
        if (!MediaPlaybackUtil.isPausedFor(message.id)) {
            positionState.intValue = 0
            progressState.floatValue = 0f
            PlaybackTracker.clearHighlightedMessage(message.id)
        }
    }
}
