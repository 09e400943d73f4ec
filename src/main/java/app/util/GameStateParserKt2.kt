/*
 * Builds a ChessGameState from a server JSON object and converts square names such as "e4" to
 * board indices. Absent fields take the org.json defaults, which are empty strings, zero or false.
 * The last move uses -1 for missing squares and empty strings for its text fields.
 */
package app.util

import app.chess.ui.ChessGameState
import app.chess.ui.ChessMove
import org.json.JSONObject

fun parseChessGame(json: JSONObject): ChessGameState {
    val legalMovesSet = mutableSetOf<String>()
    val legalMovesArray = json.optJSONArray("legal_moves")
    if (legalMovesArray != null) {
        for (i in 0 until legalMovesArray.length()) {
            val move = legalMovesArray.optString(i)
            // Entries shorter than four characters are skipped, and a repeated move is stored once
            // because the collection is a set.
            if (move.length >= 4) {
                legalMovesSet.add(move)
            }
        }
    }

    val lastMoveObj = json.optJSONObject("last_move")
    val lastMove = ChessMove(
        san = lastMoveObj?.optString("san") ?: "",
        from = lastMoveObj?.optInt("from", -1) ?: -1,
        to = lastMoveObj?.optInt("to", -1) ?: -1,
        by = lastMoveObj?.optString("by") ?: "",
        promotion = lastMoveObj?.optString("promotion") ?: ""
    )

    return ChessGameState(
        id = json.optString("id"),
        playerWhitePk = json.optString("player_white_pk"),
        playerBlackPk = json.optString("player_black_pk"),
        opponentPk = json.optString("opponent_pk"),
        myColor = json.optString("my_color"),
        fen = json.optString("fen"),
        turnPk = json.optString("turn_pk"),
        status = json.optString("status"),
        winnerPk = json.optString("winner_pk"),
        moveNo = json.optInt("move_no"),
        inCheck = json.optBoolean("in_check"),
        resultReason = json.optString("result_reason"),
        legalMoves = legalMovesSet,
        lastMove = lastMove
    )
}

fun squareToIndex(square: String): Int {
    if (square.length != 2) return -1
    // Letters are lowercased first, so "E4" works like "e4"; 'a' maps to 0 and 'h' to 7.
    val file = square[0].lowercaseChar() - 'a'
    val rank = square[1].digitToIntOrNull() ?: return -1
    if (file !in 0..7 || rank !in 1..8) return -1
    // Index 0 is a8 and 63 is h1. For "e4", rank 4 gives (8-4)*8=32, and adding file 4 gives 36.
    return (8 - rank) * 8 + file
}
