package app.chess.ui

/** The two sides and the six kinds of chess pieces. */
object Piece {
    enum class Color { WHITE, BLACK }

    enum class Type { PAWN, KNIGHT, BISHOP, ROOK, QUEEN, KING }
}
