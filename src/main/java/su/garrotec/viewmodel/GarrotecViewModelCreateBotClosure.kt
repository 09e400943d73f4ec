/*
 * Creates a bot through the API and publishes it to the model. Loading is flagged and the old
 * error cleared through model.main before botCreate runs. A reply that is not ok clears loading
 * and sets an error built from the response. Otherwise the bot is parsed, handed on through
 * BotRemovalDeferred, and bots and friends are reloaded.
 */
package su.garrotec.viewmodel

import org.json.JSONObject

internal class GarrotecViewModelCreateBotClosure(
    private val model: GarrotecViewModel,
    private val cleanName: String,
    private val cleanUsername: String,
) : suspend () -> Unit {
    private fun startBotCreation(model: GarrotecViewModel) {
        model.botsLoading = true
        model.error = null
    }

    private fun failBotCreation(
        response: JSONObject,
        model: GarrotecViewModel,
    ) {
        model.botsLoading = false
        model.setError("Ошибка создания бота: " + model.jsonError(response))
    }

    override suspend fun invoke() {
        model.main { startBotCreation(model) }
        val response = model.api.botCreate(cleanName, cleanUsername)
        if (!model.jsonOk(response)) {
            model.main { failBotCreation(response, model) }
            return
        }
        // Bot fields may sit in a nested "bot" object or at the top level of the reply.
        val parsedBot = model.parseBot(response.optJSONObject("bot") ?: response)
        val token = model.firstString(response, "token", "bot_token", "api_token", "access_token")
        // Use a token returned outside the bot object when the bot itself carries none
        val safeParsedBot =
            if (parsedBot.token.isNotBlank() || token.isBlank()) {
                parsedBot
            } else {
                // With a blank id and a 20-character token, the id becomes the token's first 16
                // characters; a shorter token is used whole.
                parsedBot.copy(id = parsedBot.id.ifBlank { token.take(16) }, token = token)
            }
        model.main(BotRemovalDeferred(model, safeParsedBot, 0) as () -> Unit)
        model.loadBots()
        model.loadFriends()
    }
}
