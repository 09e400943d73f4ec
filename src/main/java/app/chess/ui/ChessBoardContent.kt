/*
 * Draws a chess board as eight equal-weight rows of eight square cells and maps each screen cell
 * to a board index, flipping the order when the player is black. Each cell's colour comes from the
 * selection, the last move, or the light and dark pattern, in that priority. Clicks pass the board
 * index, not the screen index, to onSquareClick. They are disabled when the board is not
 * interactive or while board.motion is running. After the grid, MovingBoardPiece paints over it
 * using the cell width taken from the constraints.
 */
package app.chess.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Draws the 8x8 grid of squares, then the moving piece on top of it. */
@Composable
fun BoxWithConstraintsScope.ChessBoardContent(
    board: BoardMoveFrame,
    game: ChessGameState,
    selectedSquare: Int?,
    markedSquares: Set<Int>,
    interactive: Boolean,
    onSquareClick: (Int) -> Unit
) {
    // One eighth of the available width, passed to MovingBoardPiece as a raw value so the moving
    // piece lines up with the cells.
    val cellSize = maxWidth / 8
    Column(Modifier.fillMaxSize()) {
        for (row in 0 until 8) {
            Row(Modifier.weight(1f)) {
                for (col in 0 until 8) {
                    // Screen position in row-major order from 0 to 63; for example row 2, column 3
                    // gives 19.
                    val index = row * 8 + col
                    // For black the board is turned by 180 degrees
                    val square = if (game.myColor == "black") 63 - index else index
                    val isSelected = square == selectedSquare
                    val isCuePosition = markedSquares.contains(square)
                    val isLastMove = square == game.lastMove.from || square == game.lastMove.to
                    val isLightSquare = (col + row) % 2 == 0
                    // The light and dark pattern uses screen row and column, so the corner cell
                    // (0,0) is always light whichever side is shown.
                    val squareColor = when {
                        isSelected -> ChessAccentColor.copy(alpha = 0.7f)
                        isLastMove -> ChessLastMoveColor.copy(alpha = 0.52f)
                        isLightSquare -> ChessLightSquareColor
                        else -> ChessDarkSquareColor
                    }
                    // Clicks are switched off whenever board.motion is non-null, so a square
                    // cannot be picked while a piece is animating.
                    Box(
                        Modifier.weight(1f)
                            .aspectRatio(1f)
                            .background(squareColor)
                            .clickable(enabled = interactive && board.motion == null, onClick = IntCallbackLambda(square, 1, onSquareClick) as () -> Unit),
                        contentAlignment = Alignment.Center
                    ) {
                        // Squares hidden by the running motion are drawn empty
                        val hiddenPosition = board.motion?.hiddenPositions?.contains(square) ?: false
                        // A square hidden by the motion, or an index beyond the end of
                        // board.board, is drawn as empty '.'.
                        val piece = if (hiddenPosition) '.' else board.board.getOrNull(square) ?: '.'
                        if (piece != '.') {
                            ShowPiece(piece)
                        }
                        if (isCuePosition) {
                            // An empty cue square gets a small ring covering 24% of the cell with
                            // a 4dp stroke. An occupied one gets an 82% ring around the piece.
                            val borderWidth = if (piece == '.') 4.dp else 3.dp
                            Box(
                                Modifier.fillMaxSize(if (piece == '.') 0.24f else 0.82f)
                                    .border(borderWidth, ChessAccentColor.copy(alpha = 0.78f), CircleShape)
                            )
                        }
                    }
                }
            }
        }
    }
    // Drawn after the Column in the same constraints scope, so it paints above the grid; the
    // boolean tells it whether the board is flipped.
    MovingBoardPiece(board, game.myColor == "black", cellSize.value, ui.chat.composableCast(ChessComposableSingletons.lambda4))
}
