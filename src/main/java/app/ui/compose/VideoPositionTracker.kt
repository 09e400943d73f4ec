/*
 * Polls a VideoView held in state and mirrors its current position into [positionMs] for the UI.
 */
package app.ui.compose

import android.widget.VideoView
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Copies the video position into [positionMs] every 150 ms while [isPlaying] is set, unless seeking. */
class VideoPositionTracker(
    private val videoViewState: MutableState<VideoView?>,
    private val isPlaying: MutableState<Boolean>,
    private val isSeeking: MutableState<Boolean>,
    private val positionMs: MutableIntState,
) {
    suspend fun run() {
        // isPlaying is checked only before each wait, so one more sync can still run after it
        // turns false.
        while (isPlaying.value) {
            delay(150L)
            syncPosition()
        }
    }

    private fun syncPosition() {
        // While seeking, positionMs is left untouched; an exception from currentPosition is
        // swallowed, keeping the previous value.
        if (isSeeking.value) return
        videoViewState.value?.let { vv ->
            try {
                positionMs.intValue = vv.currentPosition
            } catch (e: Exception) {
            }
        }
    }
}
