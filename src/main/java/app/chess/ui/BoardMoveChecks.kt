package app.chess.ui

/**
 * Whether a board cell holds a piece: pieces are letters ("rbRB" in checkers, "kqrbnpKQRBNP" in
 * chess); '.' and blanks are empty squares.
 */
fun Char.isChessPiece(): Boolean = isLetter()

/**
 * Whether a piece's move from one square to another can be animated as a slide: two different
 * squares of the 8x8 board. The piece letter is not checked, since 'b' and 'r' name pieces in both
 * games.
 */
fun moveCandidate(piece: Char, from: Int, to: Int): Boolean = piece.isChessPiece() && from != to && from in 0..63 && to in 0..63
