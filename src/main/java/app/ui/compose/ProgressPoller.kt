/*
 * Every 250 ms, copies player's position and duration into the states, with negatives as 0. The
 * loop has no exit, so it runs until its coroutine is cancelled.
 */
package app.ui.compose

import androidx.compose.runtime.MutableLongState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

suspend fun pollProgress(player: ExoPlayer, positionMsState: MutableLongState, durationMsState: MutableLongState) {
    while (true) {
        positionMsState.longValue = player.currentPosition.coerceAtLeast(0)
        durationMsState.longValue = player.duration.takeIf { it > 0 } ?: 0L
        delay(250)
    }
}
