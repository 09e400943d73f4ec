/*
 * Installs tap detection for a media player: a double tap and a single tap each get their own
 * handler, built from the player and shared state.
 */
package app.ui.compose

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.media3.exoplayer.ExoPlayer

internal suspend fun PointerInputScope.TapToSeekHandler(player: ExoPlayer, duration: MutableLongState, isSeeking: MutableState<Boolean>): Unit {
    // Only the double-tap handler receives the player and this pointer scope; the single-tap
    // handler sees just isSeeking and duration.
    detectTapGestures(
        onDoubleTap = MultiCaseLambda(this, player, duration, 11) as (androidx.compose.ui.geometry.Offset) -> Unit,
        onTap = SliderValueHandler(isSeeking, duration, 1)
    )
}
