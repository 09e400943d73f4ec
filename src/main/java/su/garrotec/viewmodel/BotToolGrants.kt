package su.garrotec.viewmodel

import android.content.Context

/**
 * What the user let bot programs do, kept in the "garrotec_bot_tools" preferences (the file whose
 * "seen" list GarrotecViewModelOpenBotAppClosure reads): the fingerprints of the programs whose
 * passport was confirmed, and the tools granted to each program, by its media id.
 */
internal class BotToolGrants(context: Context) {
    private val prefs = context.getSharedPreferences("garrotec_bot_tools", Context.MODE_PRIVATE)

    private fun list(key: String): List<String> =
        prefs.getString(key, "").orEmpty().split(';').filter { it.isNotBlank() }

    private fun write(key: String, values: List<String>) {
        prefs.edit().putString(key, values.distinct().joinToString(";")).apply()
    }

    /** The program with fingerprint [fp] was shown and confirmed: next time it opens at once. */
    fun markSeen(fp: String) {
        if (fp.isBlank()) return
        write("seen", list("seen") + fp)
    }

    /** The program with fingerprint [fp] has to show its passport again. */
    fun forgetSeen(fp: String) {
        if (fp.isBlank()) return
        write("seen", list("seen") - fp)
    }

    fun granted(media: String): List<String> = if (media.isBlank()) emptyList() else list("grants_$media")

    fun grant(media: String, tool: String, title: String = "") {
        if (media.isBlank() || tool.isBlank()) return
        write("grants_$media", granted(media) + tool.replace(';', ' '))
        if (title.isNotBlank()) prefs.edit().putString("title_$media", title).apply()
    }

    /** Every program that holds a grant, with the title it had when it was granted. */
    fun all(): List<app.ui.compose.BotAppGrant> = prefs.all.keys.filter { it.startsWith("grants_") }
        .map { it.removePrefix("grants_") }
        .map { app.ui.compose.BotAppGrant(prefs.getString("title_$it", "").orEmpty(), "", it, granted(it)) }
        .filter { it.actions.isNotEmpty() }

    fun revoke(media: String, tool: String) {
        if (media.isBlank()) return
        write("grants_$media", granted(media) - tool)
    }

    fun revokeAll(media: String) {
        if (media.isBlank()) return
        prefs.edit().remove("grants_$media").apply()
    }
}
