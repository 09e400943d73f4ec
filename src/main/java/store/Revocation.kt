/*
 * Models a revoked app version, rendering a user message and a JSON form.
 */
package store

import org.json.JSONObject

/** Отзыв приложения: ниже какой версии оно не запускается и почему. */
data class Revocation(
    val appId: String,
    val publisher: String,
    val below: String,
    val reason: String,
) {
    fun describe(name: String): String {
        // With below empty, the version range and the update hint are both omitted.
        val from = if (below.isNotEmpty()) " (версии ниже $below)" else ""
        val what = if (below.isNotEmpty()) " или обновите в Магазине." else "."
        return "Corvexa отозвала «$name»$from: $reason. Приложение не запускается — удалите его$what"
    }

    /** The form [app.emoji2.ModuleRegistry.parseEntry] reads. */
    fun toJson(): JSONObject = JSONObject()
        .put("id", appId)
        .put("publisher", publisher)
        .put("below", below)
        .put("reason", reason)

    companion object {
        val idPattern: Regex = Regex("^[a-z][a-z0-9_.-]{2,63}$")
        val fingerprintPattern: Regex = Regex("^[0-9a-f]{16}$")
        // One to four dot-separated numbers of one to four digits each, e.g. 1.2.3 matches but
        // 1.2.3.4.5 does not.
        val versionPattern: Regex = Regex("^\\d{1,4}(\\.\\d{1,4}){0,3}$")
    }
}
