package app.chat.sync

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The IMAP backup channel of chats: sends a message by IMAP when the server can't take it, and
 * polls the IMAP inbox for packets while started. The transport calls ([isEnabled], [read],
 * [ack], [sendEnvelope]) go through the server's IMAP API; [onPacket] takes one incoming packet
 * and says whether it may be acknowledged (removed from the inbox).
 */
class ImapSyncer(
    private val isEnabled: suspend () -> Boolean,
    private val read: suspend (String, Int) -> List<JSONObject>,
    private val ack: suspend (String) -> Boolean,
    private val sendEnvelope: suspend (JSONObject) -> Boolean,
    private val myPk: () -> String,
    private val onPacket: suspend (ImapPacket) -> Boolean,
) {
    private var job: Job? = null

    /** Starts polling the inbox every 20 s in [scope], unless it already runs. */
    fun start(scope: CoroutineScope) {
        if (job?.isActive == true) return
        // одна неудачная попытка не прерывает цикл (PollLoop)
        job = scope.launch(Dispatchers.IO) { PollLoop(this@ImapSyncer).run(this) }
    }

    fun stop() {
        job?.cancel()
        job = null
    }

    /** Reads the inbox once, hands each packet on and acknowledges the ones taken. */
    suspend fun pollOnce() {
        val pk = myPk()
        if (pk.isBlank() || !isEnabled()) return
        for (raw in read(pk, READ_LIMIT)) {
            val packet = parsePacket(raw) ?: continue
            if (onPacket(packet)) ack(packet.id)
        }
    }

    /**
     * Sends [text] to chat [chatId]: by the server first ([onServerSend]), else by IMAP when it is
     * on. Returns the channel that took it, "server" or "imap", or "failed".
     */
    suspend fun send(chatId: String, text: String, onServerSend: suspend () -> Boolean): String {
        if (onServerSend()) return "server"
        if (!isEnabled()) return "failed"
        val payload = JSONObject().put("friend_key", chatId).put("text", text)
        return if (sendEnvelope(payload)) "imap" else "failed"
    }

    private fun parsePacket(o: JSONObject): ImapPacket? {
        val id = o.optString("packet_id").ifBlank { o.optString("id") }
        if (id.isBlank()) return null
        return ImapPacket(
            id = id,
            type = o.optString("type", "text"),
            fromPk = o.optString("from_pk").ifBlank { o.optString("from") },
            text = o.optString("text", ""),
            attachmentB64 = o.optString("attachment_b64", ""),
            fileName = o.optString("file_name", ""),
            contentType = o.optString("content_type", ""),
            ts = o.optLong("ts", 0L),
        )
    }

    private companion object {
        const val POLL_INTERVAL_MS = 20_000L
        const val READ_LIMIT = 50
    }
}
