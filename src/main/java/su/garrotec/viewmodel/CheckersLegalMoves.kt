package su.garrotec.viewmodel

import app.chess.ui.CheckersGame
import app.chess.ui.CheckersMove

/**
 * The moves [game]'s board allows the side [myColor] ("red" or "blue"), for highlighting only: the
 * server checks every move. Squares are 0..63 row by row; 'r'/'b' are men, 'R'/'B' kings, '.' empty.
 * Red starts at the bottom rows and moves up, blue moves down (the blue player sees the board turned).
 * A capture must be taken when there is one; men capture both ways, kings move and capture along
 * the whole diagonal. During a multi-capture only the piece at mustContinuePos may go on capturing.
 */
internal fun checkersLegalMovesOf(game: CheckersGame, myColor: String): List<CheckersMove> {
    val board = game.board
    if (board.length < 64) return emptyList()
    val mine = if (myColor == "red") 'r' else 'b'
    val theirs = if (mine == 'r') 'b' else 'r'
    val forward = if (mine == 'r') -1 else 1
    fun at(row: Int, col: Int): Char = if (row in 0..7 && col in 0..7) board[row * 8 + col] else '#'
    val captures = ArrayList<CheckersMove>()
    val steps = ArrayList<CheckersMove>()
    for (from in 0 until 64) {
        val piece = board[from]
        if (piece.lowercaseChar() != mine) continue
        if (game.mustContinuePos != null && game.mustContinuePos != from) continue
        val king = piece.isUpperCase()
        val row = from / 8
        val col = from % 8
        for (dr in intArrayOf(-1, 1)) for (dc in intArrayOf(-1, 1)) {
            if (king) {
                var r = row + dr
                var c = col + dc
                while (at(r, c) == '.') {
                    steps.add(CheckersMove(from, r * 8 + c))
                    r += dr; c += dc
                }
                if (at(r, c).lowercaseChar() == theirs) {
                    var lr = r + dr
                    var lc = c + dc
                    while (at(lr, lc) == '.') {
                        captures.add(CheckersMove(from, lr * 8 + lc))
                        lr += dr; lc += dc
                    }
                }
            } else {
                if (dr == forward && at(row + dr, col + dc) == '.') steps.add(CheckersMove(from, (row + dr) * 8 + col + dc))
                if (at(row + dr, col + dc).lowercaseChar() == theirs && at(row + 2 * dr, col + 2 * dc) == '.') {
                    captures.add(CheckersMove(from, (row + 2 * dr) * 8 + col + 2 * dc))
                }
            }
        }
    }
    return if (captures.isNotEmpty() || game.mustContinuePos != null) captures else steps
}
