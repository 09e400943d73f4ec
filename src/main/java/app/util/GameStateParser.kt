/*
 * Builds a CheckersGame from a JSON game object using org.json's lenient opt getters, so a missing
 * key gives an empty string, 0 or the given default instead of throwing. The two nullable values,
 * the forced-continue square and the captured square, are null both when the key is absent and
 * when it holds JSON null.
 */
package app.util

import app.chess.ui.CheckersGame
import app.chess.ui.HighlightedSquares

import org.json.JSONObject

fun parseCheckersGame(json: JSONObject): CheckersGame {
    val id: String = json.optString("id")
    val playerRedPk: String = json.optString("player_red_pk")
    val playerBluePk: String = json.optString("player_blue_pk")
    val opponentPk: String = json.optString("opponent_pk")
    val myColor: String = json.optString("my_color")
    // The board is trimmed and then cut to at most 64 characters; shorter input is kept as it is
    // and is not padded.
    val boardStr: String = json.optString("board").trim().take(64)
    val turnPk: String = json.optString("turn_pk")
    val status: String = json.optString("status")
    val winnerPk: String = json.optString("winner_pk")
    val moveNo = json.optInt("move_no")
    // The has and isNull checks keep an absent or null position (null) apart from a real square 0,
    // which optInt alone could not do.
    val mustContinuePos = if (json.has("must_continue_pos") && !json.isNull("must_continue_pos")) json.optInt("must_continue_pos") else null
    val lastMoveJson = json.optJSONObject("last_move")
    val captured = if (lastMoveJson != null && lastMoveJson.has("captured") && !lastMoveJson.isNull("captured")) lastMoveJson.optInt("captured") else null
    // Without a last_move object, from and to become -1, captured null, promoted false and by
    // empty, so callers can check for -1 to tell that there is nothing to highlight.
    val lastMove = HighlightedSquares(
        lastMoveJson?.optInt("from", -1) ?: -1,
        lastMoveJson?.optInt("to", -1) ?: -1,
        captured,
        lastMoveJson?.optBoolean("promoted", false) ?: false,
        lastMoveJson?.optString("by") ?: ""
    )
    return CheckersGame(id, playerRedPk, playerBluePk, opponentPk, myColor, boardStr, turnPk, status, winnerPk, moveNo, mustContinuePos, lastMove)
}
