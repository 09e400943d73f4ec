/*
 * Wraps the view model's IMAP api calls so that any failure or exception gives a neutral result:
 * false for the status, ack and send calls, and an empty list for reads.
 */
package su.garrotec.viewmodel

import org.json.JSONObject

// ── IMAP ──────────────────────────────────────────────────────────────────────
class GarrotecViewModelImapFallbackClosure2x1(private val viewModel: GarrotecViewModel) {
    /**
     * Returns true only when the reply has ok true and imap.enabled is exactly true; a missing
     * imap object counts as disabled.
     */
    suspend fun imapEnabled(): Boolean  = runCatching { viewModel.api.imapStatus().let { it.optBoolean("ok") && it.optJSONObject("imap")?.optBoolean("enabled") == true } }.getOrDefault(false)
    suspend fun imapRead(forPk: String, limit: Int): List<JSONObject> = runCatching {
        viewModel.api.imapReadInbox(forPk, limit).optJSONArray("packets")
            ?.let { a -> (0 until a.length()).map { a.getJSONObject(it) } } ?: emptyList()
    }.getOrDefault(emptyList())
    suspend fun imapAck(packetId: String): Boolean   = runCatching { viewModel.api.imapAck(packetId).optBoolean("ok") }.getOrDefault(false)
    suspend fun imapSend(payload: JSONObject): Boolean  = runCatching { viewModel.api.imapSendEnvelope(payload).optBoolean("ok") }.getOrDefault(false)
    suspend fun imapSendMedia(payload: JSONObject): Boolean = runCatching { viewModel.api.imapSendMediaEnvelope(payload).optBoolean("ok") }.getOrDefault(false)
}
