package app.chat

import java.util.concurrent.ConcurrentHashMap

/**
 * Отпечатки конвертов сообщений по id: новые отпечатки и базовые для дедупликации.
 */
internal class EnvelopeHashStore {
    /** Новые отпечатки, отличающиеся от базовых. */
    val updates = ConcurrentHashMap<String, String>()

    /** Базовые отпечатки для дедупликации. */
    val stored = ConcurrentHashMap<String, String>()

    fun recordEnvelope(
        id: String,
        envelope: String,
    ) {
        // Blank ids and ids starting with "tmp_" are not recorded.
        if (id.isBlank() || id.startsWith("tmp_")) return
        // Отпечаток: длина + hashCode + последние 16 символов конверта.
        val fp = "${envelope.length}:${envelope.hashCode()}:${envelope.takeLast(16)}"
        // Only fingerprints differing from the stored baseline are queued as updates; an identical
        // one leaves updates untouched.
        if (stored[id] != fp) updates[id] = fp
    }
}
