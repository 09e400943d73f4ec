package app.chess.ui

/** One checkers move the board offers: a piece goes from square [from] to square [to] (0..63, row by row). */
data class CheckersMove(val from: Int, val to: Int)
