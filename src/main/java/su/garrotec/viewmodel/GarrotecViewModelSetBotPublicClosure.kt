/*
 * Switches a bot's public flag on the server and keeps its description unchanged. It then passes
 * the resulting bot to BotVisibilityTask and reloads the bot list. A blank id stops before any
 * request, and a rejected response goes to JsonViewModelDeferred.
 */
package su.garrotec.viewmodel

internal class GarrotecViewModelSetBotPublicClosure(
    private val bot: GarrotecBot,
    private val model: GarrotecViewModel,
    private val isPublic: Boolean,
) : suspend () -> Unit {
    override suspend fun invoke() {
        if (bot.id.isBlank()) {
            model.main(ViewModelToastDeferred(model, 6) as () -> Unit)
            return
        }
        val resp = model.api.botUpdate(bot.id, isPublic, bot.description)
        if (model.jsonOk(resp)) {
            val updated = model.parseBot(
                resp.optJSONObject("bot") ?: resp
            ).let { parsed ->
                // A blank id means the response carried no bot; keep the local one
                if (parsed.id.isBlank()) {
                    bot.copy(isPublic = isPublic)
                } else {
                    // The server's copy wins, except that the token keeps its local value unless
                    // that value is blank.
                    parsed.copy(token = bot.token.ifBlank { parsed.token })
                }
            }
            model.main(BotVisibilityTask(model, updated, isPublic) as () -> Unit)
            model.loadBots()
        } else {
            model.main(JsonViewModelDeferred(model, resp, 0) as () -> Unit)
        }
    }
}
