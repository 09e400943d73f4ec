/*
 * Holds one mesh packet and writes it out as a JSON object with snake_case keys and a fixed
 * protocol tag. Media packets carry a transfer id, chunk position and ciphertext hash, while plain
 * messages keep defaults such as chunkIndex -1 and an empty transferId.
 */
package mesh

import org.json.JSONObject

data class MeshPacket(
    val id: String,
    val type: String = "message",
    val fromPk: String,
    val toPk: String,
    val ciphertext: String,
    val transferId: String = "",
    val chunkIndex: Int = -1,
    val chunkCount: Int = 0,
    val cipherSha256: String = "",
    val ttl: Int = 6,
    val createdAt: Long = System.currentTimeMillis(),
    /** Where the packet stands in a relay's cache; not sent on the wire. */
    val state: MeshPacketState = MeshPacketState.ACCEPTED
) {
    /**
     * Manifest and chunk types both count as media; MeshMapper kinds 1 and 3 rely on this test.
     */
    fun isMedia(): Boolean = type == "media_manifest" || type == "media_chunk"

    /**
     * state is not written here, so it stays out of the JSON.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("protocol", "garrotec.mesh.v1")
        .put("id", id)
        .put("type", type)
        .put("from_pk", fromPk)
        .put("to_pk", toPk)
        .put("ciphertext", ciphertext)
        .put("transfer_id", transferId)
        .put("chunk_index", chunkIndex)
        .put("chunk_count", chunkCount)
        .put("cipher_sha256", cipherSha256)
        .put("ttl", ttl)
        .put("created_at", createdAt)
}
