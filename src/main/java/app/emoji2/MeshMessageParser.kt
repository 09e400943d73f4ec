/*
 * Turns a received JSON object into a MeshPacket, or returns null when any check fails. It checks
 * the protocol tag, the required keys, the type and the per-type media fields, in that order.
 */
package app.emoji2

import mesh.MeshPacket
import org.json.JSONObject

internal object MeshMessageParser {
    fun parseMeshMessage(json: JSONObject): MeshPacket? {
        if (json.optString("protocol") != "garrotec.mesh.v1") return null
        val id = json.optString("id")
        val fromPk = json.optString("from_pk")
        val toPk = json.optString("to_pk")
        val ciphertext = json.optString("ciphertext")
        val type = json.optString("type", "message")
        val transferId = json.optString("transfer_id")
        // With these defaults, a media chunk that lacks a count ends up with 0, which fails the
        // 1..1536 checks below.
        val chunkIndex = json.optInt("chunk_index", -1)
        val chunkCount = json.optInt("chunk_count", 0)
        val cipherSha256 = json.optString("cipher_sha256")
        // optString gives an empty string for missing keys, so isBlank rejects both absent and
        // whitespace-only fields.
        if (id.isBlank() || fromPk.isBlank() || toPk.isBlank()) return null
        if (ciphertext.isBlank() || type !in setOf(
                "message",
                "media_manifest",
                "media_chunk"
            )
        ) return null
        if (type == "media_manifest" && (
                transferId.isBlank() ||
                    chunkCount !in 1..1536 ||
                    cipherSha256.length != 64
                )
        ) return null
        // A chunk also needs its index inside 0 until chunkCount; for example, count 3 allows only
        // 0, 1 or 2.
        if (type == "media_chunk" && (
                transferId.isBlank() ||
                    chunkCount !in 1..1536 ||
                    chunkIndex !in 0 until chunkCount ||
                    cipherSha256.length != 64
                )
        ) return null
        // ttl is clamped to 0..12, so a missing ttl gives 6 and 20 gives 12. A missing created_at
        // takes the current time.
        return MeshPacket(
            id = id,
            type = type,
            fromPk = fromPk,
            toPk = toPk,
            ciphertext = ciphertext,
            transferId = transferId,
            chunkIndex = chunkIndex,
            chunkCount = chunkCount,
            cipherSha256 = cipherSha256,
            ttl = json.optInt("ttl", 6).coerceIn(0, 12),
            createdAt = json.optLong("created_at", System.currentTimeMillis())
        )
    }
}
