/*
 * Draws an 8x8 checkers board as Compose content: one square per cell, tinted for selection and
 * the last move, each holding a piece from the board string. Each square reports its real board
 * index through onSquareClick. For the blue player, screen positions map to board indices
 * reversed. After the grid, a moving-piece overlay is drawn with the same flip and cell size.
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
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.compose.emit

class CheckersBoardRenderer(
    private val board: BoardMoveFrame,
    private val state: CheckersGame,
    private val selectedIndex: Int?,
    private val interactive: Boolean,
    private val onSquareClick: (Int) -> Unit,
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {

    override fun invoke(boxScope: BoxWithConstraintsScope, composer: Composer, changed: Int) {
        // The width of one cell is the available width divided by 8. For example, 320.dp gives
        // 40.dp, which is passed to the overlay as cellSide.
        val boardSize = with(boxScope) { maxWidth / 8 }
        // The blue player sees the board rotated by 180 degrees.
        val flipped = state.myColor == "blue"
        composer.emit {
        Column(modifier = Modifier.fillMaxSize()) {
        for (row in 0 until 8) {
            Row(modifier = Modifier.weight(1f)) {
                for (col in 0 until 8) {
                    // index is the screen position. realIndex is the board square shown there.
                    // When flipped, 63 - index reverses both the row and the column. For example,
                    // screen index 9 (row 1, col 1) shows board square 54 (row 6, col 6).
                    val index = row * 8 + col
                    val realIndex = if (flipped) 63 - index else index
                    val realRow = realIndex / 8
                    val realCol = realIndex % 8
                    // A square is dark when its real row plus column is odd. For example, row 0,
                    // col 1 is dark. Only dark squares can be clicked.
                    val dark = ((realRow + realCol) % 2 == 1)
                    val selected = selectedIndex == realIndex
                    val moved = realIndex == state.lastMove.from || realIndex == state.lastMove.to
                    val base = when {
                        // Tint priority is selection first, then last move, then the dark or light
                        // base colour. A selected square that was also part of the last move shows
                        // the selection tint.
                        selected -> CyanColor.copy(alpha = 0.48f)
                        moved -> PurpleColor.copy(alpha = 0.30f)
                        dark -> BoardColor
                        else -> NavyColor
                    }
                    val selectedBorder = if (selected) Modifier.border(1.5.dp, CyanColor) else Modifier
                    // While board.motion is set, no square is clickable.
                    val movingActive = board.motion != null
                    // A square is clickable only when the board is interactive, the square is dark
                    // and no piece is in motion. The callback receives realIndex, not the screen
                    // index.
                    Box(
                        modifier = Modifier.weight(1f).aspectRatio(1f).background(base)
                            .then(selectedBorder)
                            .clickable(enabled = interactive && dark && !movingActive, onClick = IntCallbackLambda(realIndex, 0, onSquareClick) as () -> Unit),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Squares taken by a piece in motion are drawn empty.
                        val piece = if (board.motion?.hiddenPositions?.contains(realIndex) == true) {
                            '.'
                        } else {
                            // An index past the end of the board string falls back to '.', so a
                            // short board string draws empty squares.
                            board.board.getOrNull(realIndex) ?: '.'
                        }
                        // Only a character other than '.' draws a piece.
                        if (piece != '.') CheckerPiece(piece = piece, selected = selected)
                    }
                }
            }
        }
        }
            // The overlay gets flipped as playerIsBlack, so it uses the same orientation as the
            // grid. It gets the cell width computed above.
            MovingBoardPiece(
                frame = board,
                playerIsBlack = flipped,
                cellSide = boardSize.value,
                content = ui.chat.composableCast(GameScreenLambdas.lambda1),
            )
        }
    }
}
