package app.chess.ui

import app.util.squareToIndex

/**
 * One chess game as the server sends it (see parseChessGame), with the board and the legal moves
 * worked out for the screen. Board indexes count from a1 = 0 to h8 = 63 (index = row * 8 + col,
 * row 0 = rank 1), the layout the chess board draws.
 */
data class ChessGameState(
    val id: String,
    val playerWhitePk: String,
    val playerBlackPk: String,
    val opponentPk: String,
    val myColor: String,
    val fen: String,
    val turnPk: String,
    val status: String,
    val winnerPk: String,
    val moveNo: Int,
    val inCheck: Boolean,
    val resultReason: String,
    val legalMoves: Set<String>,
    val lastMove: ChessMove,
) {
    val gameId: String get() = id

    /** The inviting side; the invite's creator plays white. */
    val challengerPk: String get() = playerWhitePk

    /** Changes whenever the position does. */
    val boardKey: String get() = fen

    /** 64 chars, one per square, '.' for an empty square; built from the FEN on first use. */
    val boardState: Lazy<String> = lazy { boardFromFen(fen) }

    /** White for upper-case piece letters, black for lower-case ones, null for an empty square. */
    fun colorOf(piece: Char): Piece.Color? = when {
        piece.isUpperCase() -> Piece.Color.WHITE
        piece.isLowerCase() -> Piece.Color.BLACK
        else -> null
    }

    /** The legal moves from square src: each target square with the type of the piece that moves. */
    fun movesFrom(src: Int): List<Pair<Int, Piece.Type>> {
        val type = typeOf(boardState.value.getOrNull(src) ?: '.') ?: return emptyList()
        return legalMoves.mapNotNull { move ->
            // "e2e4" or "e7e8q": from-square, to-square, then an optional promotion letter.
            if (squareIndex(move.substring(0, 2)) != src) return@mapNotNull null
            val to = squareIndex(move.substring(2, 4))
            if (to < 0) null else to to type
        }.distinct()
    }

    fun legalTargets(src: Int): Set<Int> = movesFrom(src).map { it.first }.toSet()

    private fun typeOf(piece: Char): Piece.Type? = when (piece.lowercaseChar()) {
        'p' -> Piece.Type.PAWN
        'n' -> Piece.Type.KNIGHT
        'b' -> Piece.Type.BISHOP
        'r' -> Piece.Type.ROOK
        'q' -> Piece.Type.QUEEN
        'k' -> Piece.Type.KING
        else -> null
    }
}

/** squareToIndex counts from a8 = 0; the board here counts from a1 = 0, so the rows flip. */
private fun squareIndex(square: String): Int {
    val index = squareToIndex(square)
    return if (index < 0) -1 else (7 - index / 8) * 8 + index % 8
}

/** The piece placement of a FEN (ranks 8 to 1, digits for runs of empty squares) as 64 chars from a1. */
private fun boardFromFen(fen: String): String {
    val board = CharArray(64) { '.' }
    val ranks = fen.substringBefore(' ').split('/')
    for ((i, rank) in ranks.take(8).withIndex()) {
        val row = 7 - i
        var col = 0
        for (c in rank) {
            if (c.isDigit()) {
                col += c.digitToInt()
            } else {
                if (col in 0..7) board[row * 8 + col] = c
                col++
            }
        }
    }
    return String(board)
}
