package su.garrotec.viewmodel

import org.json.JSONObject

/**
 * Asks the server to consume the view-once media of [messageId]. On success
 * removes it locally; on failure shows the server's error message in the
 * toast. Both updates run on the main thread.
 */
suspend fun GarrotecViewModel.consumeViewOnce(fk: String, messageId: String) {
    val resp = api.consumeViewOnce(fk, messageId)
    // A missing success field reads as false, so it takes the error path.
    if (resp.optBoolean("success")) main { removeViewOnce(messageId) }
    else main { showViewOnceError(resp) }
}

private fun GarrotecViewModel.showViewOnceError(resp: JSONObject) {
    // Falls back to the fixed text when the response has no error field.
    toast = resp.optString("error", "Не удалось удалить просмотренное медиа")
}

private fun GarrotecViewModel.removeViewOnce(messageId: String) {
    removeViewOnceLocally(messageId)
}
