package app.ui.compose

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay
import kotlinx.coroutines.CoroutineScope

/**
 * Polls [player] every 100 ms while [isPlaying] and keeps [positionMs] and
 * [durationMs] in sync with the player's live position and duration.
 *
 * Called from inside a [kotlinx.coroutines.CoroutineScope]; exits
 * automatically when [isPlaying] becomes `false` or [player] is `null`.
 */
suspend fun CoroutineScope.pollPlaybackPosition(
    isPlaying: MutableState<Boolean>,
    player: MutableState<ExoPlayer?>,
    positionMs: MutableLongState,
    durationMs: MutableLongState
) {
    // Re-checked before every poll, so clearing isPlaying stops polling within one 100 ms tick; a
    // null player also ends the loop rather than waiting.
    while (isPlaying.value) {
        val p = player.value ?: break
        // Clamped at zero so the UI never shows a negative position.
        positionMs.longValue = p.currentPosition.coerceAtLeast(0L)
        val d = p.duration
        // Only a positive duration is stored, so an unknown or unset duration keeps the last known
        // value.
        if (d > 0) durationMs.longValue = d
        delay(100)
    }
}
