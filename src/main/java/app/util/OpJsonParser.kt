/*
 * Turns a JSON object into a SyncEntry, or into null when anything is missing or invalid. Each
 * field is read and checked in turn. Any failure, whether a thrown exception or an explicit
 * rejection, ends the parse with null. The result is accepted only if its computed hash matches
 * the transmitted one.
 */
package app.util

import app.sync.ChatLink
import app.sync.EntryKind
import app.sync.EntryOp
import app.sync.SyncEntry
import app.sync.SyncEntry.Companion.ID_PATTERN
import org.json.JSONArray
import org.json.JSONObject

object OpJsonParser {
/**
 * Missing required keys make the JSON getters throw, and runCatching turns that into null.
 */
internal fun parse(j: JSONObject): SyncEntry? = runCatching {
    val rev = parseChatLink(j.getString("rev")) ?: return@runCatching null
    val id = j.getString("id")
    if (!ID_PATTERN.matches(id)) return@runCatching null
    val kind = j.getString("kind").let { tag -> EntryKind.entries.firstOrNull { it.tag == tag } } ?: return@runCatching null
    // Any op string other than "delete" is treated as PUT.
    val op = if (j.getString("op") == "delete") EntryOp.DELETE else EntryOp.PUT
    val payload = if (j.has("payload")) {
        j.getString("payload").also { require(it.length <= 65536) }
    } else null
    val ts = j.getLong("ts")
    val blob = parseAttachment(j.optJSONObject("blob"))
    val parentsJson = j.optJSONArray("parents")
    val parents = if (parentsJson == null) emptyList() else {
        (0 until parentsJson.length().coerceAtMost(16)).map {
            parseChatLink(parentsJson.optString(it)) ?: return@runCatching null
        }
    }
    // A missing scope becomes an empty string, cut to 80 characters.
    val scope = j.optString("scope").take(80)
    // The hash computed from the parsed fields must match the transmitted one.
    SyncEntry(rev, id, kind, op, ts, payload, blob, parents, scope).also { if (it.hash != j.optString("hash")) return@runCatching null }
}.getOrNull()
}
