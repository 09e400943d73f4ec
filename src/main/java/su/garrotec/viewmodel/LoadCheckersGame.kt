/*
 * Loads the checkers state against one opponent and applies it on the main thread. A thrown call
 * becomes a failed response carrying the exception message, so both outcomes pass through
 * applyCheckersResult.
 */
package su.garrotec.viewmodel

import app.util.parseCheckersGame
import org.json.JSONObject

suspend fun GarrotecViewModel.loadCheckersGame(opponentPk: String) {
    val resp = runCatching { api.checkersState(opponentPk) }.getOrElse {
        JSONObject().put("success", false).put("error", it.message ?: "network_error")
    }
    main { applyCheckersResult(resp) }
}

private fun GarrotecViewModel.applyCheckersResult(resp: JSONObject) {
    checkersLoading = false
    if (resp.optBoolean("success")) {
        // A success reply without a "game" object sets checkersGame to null.
        checkersGame = resp.optJSONObject("game")?.let { parseCheckersGame(it) }
    } else {
        checkersError = checkersErrorText(resp)
    }
}
