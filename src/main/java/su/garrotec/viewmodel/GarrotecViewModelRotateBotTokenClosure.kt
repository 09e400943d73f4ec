/*
 * Asks the server for a new bot token off the main thread, then on the main thread reports either
 * a null token with a user-facing error, or stores the new token on the bot and as the selected
 * token and reports it with an empty message.
 */
package su.garrotec.viewmodel

import kotlin.text.isBlank
import org.json.JSONObject

/** Запрашивает у сервера новый токен бота и отдаёт результат на главном потоке. */
internal class GarrotecViewModelRotateBotTokenClosure(
    private val model: GarrotecViewModel,
    private val bot: GarrotecBot,
    private val onResult: (String?, String) -> Unit,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val data = runCatching { model.api.botTokenRotate(bot.id) }.getOrNull()
        // A thrown request or a response that fails jsonOk leaves the token empty, which the
        // handler treats as failure.
        val token = if (data != null && model.jsonOk(data)) model.firstString(data, "token") else ""
        model.main { model.handleRotateResult(token, bot, onResult, data) }
    }
}

private fun GarrotecViewModel.handleRotateResult(
    token: String,
    bot: GarrotecBot,
    onResult: (String?, String) -> Unit,
    data: JSONObject?,
) {
    if (token.isBlank()) {
        val error = data?.let { jsonError(it) }.orEmpty()
        val message =
            when {
                // Null data here means the request threw, so the error text says the old token is
                // kept.
                data == null -> "Нет связи с сервером. Прежний токен не тронут."
                error.contains("not found") || error.contains("404") -> "Сервер ещё не умеет выпускать новый токен — его нужно обновить."
                else -> "Не удалось выпустить токен: $error"
            }
        onResult(null, message)
        return
    }
    upsertBot(bot.copy(token = token))
    setSelectedBotToken(token)
    onResult(token, "")
}
