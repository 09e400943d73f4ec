package app.ui.compose

import android.media.MediaPlayer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Периодически обновляет прогресс воспроизведения */
suspend fun progressLoop(
    isPlayingFlag: MutableState<Boolean>,
    mediaPlayerRef: MutableState<MediaPlayer?>,
    progressRef: MutableFloatState,
) {
    while (isPlayingFlag.value) {
        // Clearing the player ends the loop even while the playing flag stays true.
        val mp = mediaPlayerRef.value ?: break
        // Any exception from the player, such as calls made in a state it does not allow, resets
        // progress to 0 instead of ending the loop.
        progressRef.floatValue = runCatching {
            // An unknown, negative or zero duration gives progress 0 instead of dividing by it;
            // for example 3000 of 12000 ms gives 0.25.
            val duration = mp.duration
            if (duration > 0) mp.currentPosition.toFloat() / duration else 0f
        }.getOrDefault(0f)
        delay(200)
    }
}
