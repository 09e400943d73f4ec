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
}
