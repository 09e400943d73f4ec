package app.chess.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

// Animates the moved piece from its origin square to its target square, then
// commits the new board; jumps straight to the new board when no valid move is found.
suspend fun moveAnimation(
    from: Int,
    toVal: String,
    to: Int,
    boardState: Animatable<Float, AnimationVector1D>,
    hiddenSquares: Set<Int>,
    progressState: MutableState<String>,
    highlightState: MutableState<BoardPieceMotion?>,
) {
    // An index outside the string yields '.', which is then treated as an empty square.
    val piece = progressState.value.getOrNull(from) ?: '.'
    // Snap instead of animating when the board is unchanged, either index is off the board, or the
    // origin is empty.
    if (progressState.value == toVal || from !in 0..63 || to !in 0..63 || piece == '.') {
        boardState.snapTo(targetValue = 1.0f)
        progressState.value = toVal
        highlightState.value = null
    } else {
        // Origin and target are added to the hidden squares so the static board does not draw the
        // piece while it moves.
        highlightState.value = BoardPieceMotion(from, to, piece, hiddenSquares + from + to)
        // Each move restarts from 0.
        boardState.snapTo(targetValue = 0.0f)
        boardState.animateTo(
            targetValue = 1.0f,
            animationSpec = tween(
                durationMillis = 320,
                easing = FastOutSlowInEasing
            ),
        )
        // The new board is committed only after the animation finishes; if the coroutine is
        // cancelled, the old board and highlight stay.
        progressState.value = toVal
        highlightState.value = null
    }
}
