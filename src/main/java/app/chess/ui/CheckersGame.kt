/*
 * One checkers game as the UI holds it: players, board, turn, status, winner, move number, last
 * move.
 */
package app.chess.ui

data class CheckersGame(
    val id: String,
    val redPk: String,
    val bluePk: String,
    val opponentPk: String,
    val myColor: String,
    val board: String,
    val turnPk: String,
    val status: String,
    val winnerPk: String,
    val moveNo: Int,
    val mustContinuePos: Int?,
    val lastMove: HighlightedSquares,
)
