/*
 * One rendered moment: the shown board, the active motion, and the animation progress.
 */
package app.chess.ui

data class BoardMoveFrame(
    val board: String,
    val motion: BoardPieceMotion?,
    val progress: Float,
)
