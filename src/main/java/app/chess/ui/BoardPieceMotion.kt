/*
 * One piece's move: start and end squares, piece letter, and hidden squares.
 */
package app.chess.ui

data class BoardPieceMotion(
    val from: Int,
    val to: Int,
    val piece: Char,
    val hiddenPositions: Set<Int>,
)
