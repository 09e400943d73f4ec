/*
 * Sets or clears a bot's web app address by rewriting the bot description. The trimmed input is
 * sanitized and rejected if it is non-blank but sanitizes to blank. A usable address is appended
 * as a marker line after the normalized description, while blank input sends the normalized lines
 * with no marker. The new description goes through botUpdate, and the result is passed to
 * ViewModelTask with code 17.
 */
package su.garrotec.viewmodel

import app.util.WebUrls

internal class GarrotecViewModelSetBotWebAppUrlClosure(
    private val bot: GarrotecBot,
    private val model: GarrotecViewModel,
    private val rawUrl: String,
) : suspend () -> Unit {
    override suspend fun invoke() {
        if (bot.id.isBlank()) {
            model.main(ViewModelToastDeferred(model, 7) as () -> Unit)
            return
        }
        val normalizedUrl = rawUrl.trim()
        val safeUrl = WebUrls.sanitizeHttpsUrl(normalizedUrl)
        // Blank input is accepted as a request to clear the address; only non-blank text that
        // sanitizes to nothing is an error.
        if (normalizedUrl.isNotBlank() && safeUrl.isBlank()) {
            model.main(ViewModelToastDeferred(model, 8) as () -> Unit)
            return
        }
        val lines = WebUrls.normalizeLines(bot.description)
        val webAppUrl = WebUrls.sanitizeHttpsUrl(safeUrl)
        // The web app address is stored as a marker line in the bot description
        val nextDescription = when {
            webAppUrl.isBlank() -> lines
            // With an empty description the marker stands alone; otherwise a blank line separates
            // it, e.g. "Hi" becomes "Hi\n\nGARROTEC_WEBAPP_V1 " followed by the URL.
            lines.isBlank() -> "GARROTEC_WEBAPP_V1 $webAppUrl"
            else -> "$lines\n\nGARROTEC_WEBAPP_V1 $webAppUrl"
        }
        val resp = model.api.botUpdate(bot.id, bot.isPublic, nextDescription)
        if (model.jsonOk(resp)) {
            val updated = model.parseBot(
                resp.optJSONObject("bot") ?: resp
            ).let { parsed ->
                if (parsed.id.isBlank()) {
                    bot.copy(description = nextDescription)
                } else {
                    // A blank description from the server falls back to the one just sent, so the
                    // marker line stays in the local copy.
                    parsed.copy(
                        token = bot.token.ifBlank { parsed.token },
                        description = parsed.description.ifBlank { nextDescription },
                    )
                }
            }
            model.main(ViewModelTask(model, updated, safeUrl, 17) as () -> Unit)
        } else {
            model.main(JsonViewModelDeferred(model, resp, 1) as () -> Unit)
        }
    }
}
