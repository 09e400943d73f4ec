package app.chess.ui

/**
 * The last move of a checkers game: the squares it went from and to, the square of the piece it
 * captured (null if none), whether it promoted a piece, and the key of the player who made it.
 */
data class HighlightedSquares(
    val from: Int,
    val to: Int,
    val captured: Int?,
    val promoted: Boolean,
    val by: String,
)
