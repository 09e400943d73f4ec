/*
 * Writes a message's playback progress fraction into state while it plays, then resets progress,
 * track index and highlight if playback ended rather than paused.
 */
package app.ui.compose

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import app.ui.compose.MessageHighlight as Analytics
import app.media2.MediaPlaybackUtil
import kotlinx.coroutines.delay
import su.garrotec.viewmodel.Message

internal class MediaProgressTracker(
    private val message: Message,
    private val progressState: MutableFloatState,
    private val trackIndexState: MutableIntState
) {
    suspend fun track() {
        // Poll the playback position every 100 ms while this message is playing
        while (MediaPlaybackUtil.isPlayingFor(message.id)) {
            // Duration is clamped to at least 1 to avoid dividing by zero; e.g. 1500 of 6000 ms
            // gives 0.25, and no player gives 0.
            progressState.floatValue = (MediaPlaybackUtil.player?.currentPosition ?: 0)
                .toFloat() / (MediaPlaybackUtil.player?.duration ?: 0).coerceAtLeast(1)

            delay(100)
        }

        val paused = MediaPlaybackUtil.isPausedFor(message.id)
        if (!paused) {
            trackIndexState.intValue = 0
            progressState.floatValue = 0f
            Analytics.clearHighlightedMessage(message.id)
        }
    }
}
