/*
 * Chess counterpart of the checkers loader. Exceptions become a failed JSON reply with an error
 * string, and the result is applied on the main thread.
 */
package su.garrotec.viewmodel

import app.util.parseChessGame
import org.json.JSONObject

suspend fun GarrotecViewModel.loadChessGame(opponentPk: String) {
    val resp = runCatching { api.chessState(opponentPk) }.getOrElse {
        JSONObject().put("success", false).put("error", it.message ?: "network_error")
    }
    main { applyChessResult(resp) }
}

private fun GarrotecViewModel.applyChessResult(resp: JSONObject) {
    chessLoading = false
    if (resp.optBoolean("success")) {
        // A success reply that lacks "game" clears chessGame to null.
        chessGame = resp.optJSONObject("game")?.let { parseChessGame(it) }
    } else {
        chessError = chessErrorText(resp)
    }
}
