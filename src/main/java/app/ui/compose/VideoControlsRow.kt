/*
 * Draws the playback control row: previous, skip back 5 seconds, play/pause, skip forward 15
 * seconds, next. Seek and toggle handlers are built from the shared player and positionMs state.
 * isPlaying and controlsVisible are read here, so changes to them recompose the row. Previous and
 * next are disabled when their callbacks are null.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer

@Composable
fun AnimatedVisibilityScope.VideoControlsRow(
    onPrev: (() -> Unit)?,
    positionMs: MutableLongState,
    player: ExoPlayer,
    onNext: (() -> Unit)?,
    isPlaying: MutableState<Boolean>,
    controlsVisible: MutableState<Boolean>,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null onPrev disables the button. The safe call also turns any click into a no-op.
        glassRoundButton(
            icon = Icons.Default.SkipPrevious,
            contentDesc = "Предыдущее",
            enabled = onPrev != null,
            onClick = { onPrev?.invoke() },
        )
        // The handler built from the player, positionMs and the flag 0 is cast to a plain lambda
        // for the button.
        skipSecondsButton(
            seconds = 5,
            forward = false,
            onClick =
                SeekAction(
                    player,
                    positionMs,
                    0,
                ) as () -> Unit,
        )
        // The toggle shares positionMs with the seek handlers through toggleTimeState.
        glowPlayButton(
            size = 72.dp,
            isPlaying = isPlaying.value,
            animate = controlsVisible.value && !isPlaying.value,
            onClick =
                TogglePlayFunction(
                    player = player,
                    toggleTimeState = positionMs,
                ),
        )
        // Same handler as the back button, but with the flag 1.
        skipSecondsButton(
            seconds = 15,
            forward = true,
            onClick =
                SeekAction(
                    player,
                    positionMs,
                    1,
                ) as () -> Unit,
        )
        // A null onNext disables the button, and a click then does nothing.
        glassRoundButton(
            icon = Icons.Default.SkipNext,
            contentDesc = "Следующее",
            enabled = onNext != null,
            onClick = { onNext?.invoke() },
        )
    }
}
