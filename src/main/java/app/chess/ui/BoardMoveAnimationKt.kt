/*
 * Keeps, for each game, the board string the user sees and hands each new board from a move to
 * moveAnimation, together with the shared progress and motion state. rememberBoardMoveFrame
 * returns those three values as one BoardMoveFrame on every recomposition. MovingBoardPiece takes
 * that frame and draws the moving piece between its start and end squares, placed by progress. All
 * remembered state is keyed on gameId, so opening another game starts from fresh state.
 */
@file:JvmName("BoardMoveAnimationKt")

package app.chess.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import app.ui.compose.restartable

@Composable
fun rememberBoardMoveFrame(
    gameId: String,
    moveNo: Int,
    board: String,
    myFrom: Int,
    myTo: Int,
    hiddenPositions: Set<Int> = emptySet(),
): BoardMoveFrame {
    // take(64) trims a longer string, but a shorter one stays short and is treated below as not
    // ready to animate.
    val normalizedBoard = board.take(64)
    // Keyed on gameId, so a new game shows its own board at once instead of animating from the
    // previous game's board.
    val displayedBoard = remember(gameId) { mutableStateOf(normalizedBoard) }
    val motion = remember(gameId) { mutableStateOf<BoardPieceMotion?>(null) }
    // Starts at 1f, the resting value at which MovingBoardPiece puts the piece on its destination
    // square.
    val progress = remember(gameId) { Animatable(1f) }

    // Compose cancels a running effect and starts a new one when gameId, moveNo or the trimmed
    // board changes.
    LaunchedEffect(gameId, moveNo, normalizedBoard) {
        // Read before any write, so the comparison below is against the board currently on screen.
        val startBoard = displayedBoard.value
        // Nothing animates until both boards are full 64-square strings and differ; a short shown
        // board is replaced by the new one at once, a short new board or a repeated update leaves
        // the shown board unchanged.
        if (startBoard.length != 64) displayedBoard.value = normalizedBoard
        if (startBoard.length != 64 || normalizedBoard.length != 64 || startBoard == normalizedBoard) return@LaunchedEffect
        moveAnimation(myFrom, normalizedBoard, myTo, progress, hiddenPositions, displayedBoard, motion)
    }

    // Reading the state values here makes the caller recompose as the animation updates them.
    return BoardMoveFrame(
        board = displayedBoard.value,
        motion = motion.value,
        progress = progress.value,
    )
}

@Composable
fun MovingBoardPiece(
    frame: BoardMoveFrame,
    playerIsBlack: Boolean,
    cellSide: Float,
    content: @Composable (Char) -> Unit,
) = currentComposer.restartable(-1414497393, BoardCellLambda(frame, playerIsBlack, cellSide, content as ComposableLambda, 0, 0) as (Composer, Int) -> Unit) {
    // With no motion in the frame, nothing is drawn.
    val activeMotion = frame.motion ?: return@restartable
    // The board is drawn mirrored for the black side
    val fromPos = if (playerIsBlack) 63 - activeMotion.from else activeMotion.from
    val toPos = if (playerIsBlack) 63 - activeMotion.to else activeMotion.to
    val fromCol = fromPos % 8
    val fromRow = fromPos / 8
    val toCol = toPos % 8
    val toRow = toPos / 8
    val progress = frame.progress
    // Linear step between squares: from column 2 to column 5 at progress 0.5 gives column 3.5.
    val pieceCol = fromCol + (toCol - fromCol) * progress
    val pieceRow = fromRow + (toRow - fromRow) * progress
    Box(
        Modifier
            .offset(x = (pieceCol * cellSide).dp, y = (pieceRow * cellSide).dp)
            .size(cellSide.dp),
        contentAlignment = Alignment.Center,
    ) {
        content(activeMotion.piece)
    }
}
