/*
 * Builds RetentionRules from JSON, dropping unknown kind keys and malformed durations; null gives
 * the keep-all default.
 */
package app.sync

import org.json.JSONObject

fun parseRules(json: JSONObject?): RetentionRules {
    if (json == null) return RetentionRules()
    val rules = json.keys().asSequence().filter { it in RetentionRules.KIND_NAMES }.associateWith { json.optString(it) }
        .filterValues { RetentionRules.DURATION_PATTERN.matches(it) }
    val scopes = json.optJSONArray("chats")?.let { a ->
        jsonIndices(a, 200, 0).map { a.optString(it).take(80) }
    }.orEmpty().toSet()
    return RetentionRules(rules, scopes)
}
