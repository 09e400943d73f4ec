package lios

import org.json.JSONObject

/** A security-relevant event. */
data class AuditEvent(
    val at: Long,
    val kind: BlockReason,
    val appId: String,
    val detail: String,
) {
    /**
     * Keys are abbreviated to keep the persisted blob small; load must read the same keys.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("at", at)
        .put("k", kind.name)
        .put("app", appId)
        .put("d", detail)

    companion object {
        /** Reads an event written by [toJson]; null when a key is missing or the kind is unknown. */
        fun parseEvent(json: JSONObject): AuditEvent? {
            val kind = BlockReason.entries.firstOrNull { it.name == json.optString("k") } ?: return null
            if (!json.has("at") || !json.has("app")) return null
            return AuditEvent(json.optLong("at"), kind, json.optString("app"), json.optString("d"))
        }
    }
}
