package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.media3.exoplayer.ExoPlayer

/** Fill of the video controls' glass panels: a dark veil that keeps white text readable on any frame. */
val glassTint: Color = Color.Black.copy(alpha = 0.45f)

/** A playback time in ms as "mm:ss", or "h:mm:ss" from one hour on; negative times show as 00:00. */
fun formatPaddedTime(ms: Long): String {
    val totalSeconds = ms.coerceAtLeast(0L) / 1000L
    val hours = totalSeconds / 3600L
    val minutes = totalSeconds % 3600L / 60L
    val seconds = totalSeconds % 60L
    return if (hours > 0L) "%d:%02d:%02d".format(hours, minutes, seconds) else "%02d:%02d".format(minutes, seconds)
}

/**
 * Seek bar of the video controls: [fraction] of the video played; [onSeek] gets the dragged
 * fraction and [onSeekFinished] runs when the finger lifts.
 */
@Composable
fun videoSeekBar(fraction: Float, enabled: Boolean, onSeek: (Float) -> Unit, onSeekFinished: () -> Any?) {
    val onSeekState = rememberUpdatedState(onSeek)
    val onSeekFinishedState = rememberUpdatedState(onSeekFinished)
    // A tap (TapGestureListener) or a drag (SeekTapHandler) seeks to the touched fraction of the bar.
    Canvas(
        Modifier.fillMaxWidth().height(28.dp)
            .pointerInput(enabled) { with(TapGestureListener(enabled, onSeekState, onSeekFinishedState)) { listen() } }
            .pointerInput(enabled) { HorizontalDragHandler2(enabled, onSeekState, onSeekFinishedState) }
    ) {
        val y = size.height / 2
        val x = size.width * fraction
        drawLine(Color.White.copy(alpha = 0.2f), Offset(0f, y), Offset(size.width, y), 4.dp.toPx(), StrokeCap.Round)
        drawLine(accentColor, Offset(0f, y), Offset(x, y), 4.dp.toPx(), StrokeCap.Round)
        drawCircle(accentColor, 7.dp.toPx(), Offset(x, y))
    }
}

/**
 * Player control of the video controls; [kind] picks the control. Kind 26 steps the playback speed
 * through 0.5x..2x (wrapping back to 0.5x) and marks the controls as touched.
 */
class PlayerStateAction(
    private val player: ExoPlayer,
    private val timeState: MutableLongState,
    private val state: Any?,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            26 -> {
                stampCurrentTime(timeState)
                val speedState = state as MutableFloatState
                val index = SPEEDS.indexOfFirst { it >= speedState.floatValue - 0.01f }
                val next = SPEEDS[if (index < 0 || index == SPEEDS.lastIndex) 0 else index + 1]
                player.setPlaybackSpeed(next)
                speedState.floatValue = next
            }
            else -> error("PlayerStateAction: unknown kind $kind")
        }
    }

    private companion object {
        val SPEEDS = listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f)
    }
}

/**
 * A button of the video controls' action row, drawn as the player's glass action item; [onClick]
 * may be any no-argument action (its result is ignored).
 */
@Composable
fun RowScope.controlButton(
    icon: ImageVector,
    label: String,
    selected: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Any?,
) {
    videoActionItem(icon, label, selected, enabled) { onClick() }
}
