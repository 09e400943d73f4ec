package app.chess.ui

import androidx.compose.foundation.layout.offset
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp

/** The letters of all chess pieces on a board string (white upper-case, black lower-case). */
val LocalPieces: Set<Char> = "KQRBNPkqrbnp".toSet()

/**
 * "from" or "to" while the frame's move slides out of or into this square, otherwise null; the
 * board tints those two squares.
 */
fun boardMoveSquareState(frame: BoardMoveFrame, index: Int): String? {
    val motion = frame.motion ?: return null
    return when (index) {
        motion.from -> "from"
        motion.to -> "to"
        else -> null
    }
}

/**
 * The layer the pieces are drawn in over the squares: its own graphics layer, clipped to the
 * board, so a sliding piece redraws only this layer and never shows outside the board.
 */
fun Modifier.chessBoardPieceLayer(frame: BoardMoveFrame, squareSize: Dp): Modifier =
    this.graphicsLayer { clip = true }

/** Places a piece on square index: column index % 8 from the left, row index / 8 from the bottom. */
fun Modifier.chessBoardStaticPiece(index: Int, squareSize: Dp): Modifier =
    this.offset(x = squareSize * (index % 8), y = squareSize * (7 - index / 8))

/**
 * Places the piece of square index; while the frame's move runs from that square, the piece
 * slides from the move's from-square to its to-square as the frame's progress goes from 0 to 1.
 */
fun Modifier.chessBoardMovingPiece(index: Int, frame: BoardMoveFrame, squareSize: Dp): Modifier {
    val motion = frame.motion
    if (motion == null || motion.from != index) return chessBoardStaticPiece(index, squareSize)
    val col = motion.from % 8 + (motion.to % 8 - motion.from % 8) * frame.progress
    val row = (7 - motion.from / 8) + ((7 - motion.to / 8) - (7 - motion.from / 8)) * frame.progress
    return this.offset(x = squareSize * col, y = squareSize * row)
}
