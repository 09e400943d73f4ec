package app.chess.ui

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composer
import app.ui.compose.emit

/**
 * The chess board's BoxWithConstraints content as a lambda object (ChessBoardLambda remembers it):
 * draws [ChessBoardContent] with the captured board, game, selection, marked squares and click.
 */
class ChessBoardContent(
    private val board: BoardMoveFrame,
    private val game: ChessGameState,
    private val selectedSquare: Int?,
    private val markedSquares: Set<Int>,
    private val interactive: Boolean,
    private val onSquareClick: (Int) -> Unit,
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {
    override fun invoke(scope: BoxWithConstraintsScope, composer: Composer, changed: Int) {
        composer.emit { scope.ChessBoardContent(board, game, selectedSquare, markedSquares, interactive, onSquareClick) }
    }
}
