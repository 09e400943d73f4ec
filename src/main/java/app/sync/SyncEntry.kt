/*
 * Models one operation of the sync journal and serializes it to JSON. The hash is computed once,
 * at construction, from the content fields and the parent list. Two entries that differ only in
 * revision or timestamp therefore share a hash.
 */
package app.sync

import org.json.JSONArray
import org.json.JSONObject

/**
 * Операция журнала синхронизации. [parents] — ревизии листьев, которые эта
 * операция замещает. [hash] считается от всех полей, кроме ревизии и времени.
 */
data class SyncEntry(
    val revision: ChatLink,
    val objectId: String,
    val kind: EntryKind,
    val op: EntryOp,
    val timestamp: Long,
    val payload: String?,
    val blob: Attachment?,
    val parents: List<ChatLink>,
    val scope: String,
) {
    /**
     * The fields are joined with a NUL separator. A missing payload or blob contributes an empty
     * field.
     */
    val hash: String = hashText(
        listOf(
            objectId, kind.wireName, op.name, payload ?: "",
            blob?.hash ?: "",
            scope,
            parents.joinToString(",") { p -> p.toJson() },
        ).joinToString("\u0000"),
    )

    fun toJson(): JSONObject = JSONObject()
        .put("rev", revision.toJson())
        .put("id", objectId)
        .put("kind", kind.wireName)
        .put("op", op.name.lowercase())
        .put("ts", timestamp)
        .put("hash", hash)
        .apply {
            // Optional keys are written only when present, so a reader must treat an absent
            // payload, blob, parents or scope as null or empty.
            if (payload != null) put("payload", payload)
            if (blob != null) put("blob", JSONObject()
                .put("hash", blob.hash).put("size", blob.size)
                .put("name", blob.name).put("mime", blob.mime))
            if (parents.isNotEmpty()) put("parents", JSONArray(parents.map { it.toJson() }))
            if (scope.isNotEmpty()) put("scope", scope)
        }

    companion object {
        val ID_PATTERN = Regex("^[\\p{L}\\p{N}_.:~/@-]{1,160}$")
    }
}
