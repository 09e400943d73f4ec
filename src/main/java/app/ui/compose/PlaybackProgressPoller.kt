/*
 * Polls the player every 80 ms while isPlayingState is true, copying playback position as a
 * fraction of duration into progressState.
 */
package app.ui.compose

import android.media.MediaPlayer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlin.ranges.coerceIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class PlaybackProgressPoller(
    val mediaPlayerState: MutableState<MediaPlayer?>,
    val isPlayingState: MutableState<Boolean>,
    val progressState: MutableFloatState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        while (isPlayingState.value) {
            // A null player or non-positive duration skips the update; a position of 1500 out of
            // 3000 ms gives 0.5.
            mediaPlayerState.value?.let { mp ->
                if (mp.duration > 0) progressState.floatValue = (mp.currentPosition.toFloat() / mp.duration.toFloat()).coerceIn(0f, 1f)
            }
            delay(80)
        }
    }
}
