/*
 * Fetches the bot list and, on the main thread, replaces bots with it, carrying tokens over from
 * bots already loaded, passes the merged list to rememberBotWebApps and clears botsLoading; a
 * failed response clears the flag and reports the error.
 */
package su.garrotec.viewmodel


internal class GarrotecViewModelLoadBotsClosure(
    private val model: GarrotecViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() {
        with(model) {
            main { botsLoading = true; error = null }
            val r = api.botList()
            if (r.jsonOk()) {
                val loaded = r.parseBots()
                main {
                    // Snapshot taken before bots is cleared below, so the old tokens are still
                    // there for the merge.
                    val current = bots.toList()
                    // Бот без токена получает токен уже загруженного бота с тем же id или username.
                    val merged = loaded.map { bot ->
                        if (bot.token.isBlank()) {
                            // A blank id or username is never compared, so two blank values cannot
                            // match.
                            val existing = current.firstOrNull {
                                (bot.id.isNotBlank() && it.id == bot.id) ||
                                    (bot.username.isNotBlank() && it.username == bot.username)
                            }
                            if (existing?.token?.isNotBlank() == true) bot.copy(token = existing.token) else bot
                        } else bot
                    }
                    bots.clear()
                    bots.addAll(merged)
                    rememberBotWebApps(merged)
                    botsLoading = false
                }
            } else main { botsLoading = false; report("Ошибка загрузки ботов: ", r.jsonError()) }
        }
    }
}
