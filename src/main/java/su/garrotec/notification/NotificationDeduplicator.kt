/*
 * Decides whether a message or event is new, answering true when none of its hashed keys holds a
 * stored time within that key's lifetime. On a miss, each call stamps every key with the current
 * time in private SharedPreferences and trims the oldest entries past the cap. Both public methods
 * synchronize on the object, so the check and the write act as one step within the process.
 */
package su.garrotec.notification

import android.content.Context

object NotificationDeduplicator {
    private const val PREFS = "garrotec_notification_dedup_v2"
    /**
     * Seven days, 604,800,000 ms, for keys built from an event id.
     */
    private const val STABLE_TTL_MS = 7L * 24 * 60 * 60 * 1000
    /**
     * Content keys lapse after 90 seconds, so the same text in the same chat counts as new again
     * after that.
     */
    private const val FALLBACK_TTL_MS = 90_000L
    private const val MAX_RECORDS = 600

    @Synchronized
    fun claimMessage(
        context: Context,
        chatId: String,
        text: String,
        mediaType: String = "text",
        eventId: String = "",
    ): Boolean {
        // Whitespace runs collapse and case is dropped, so "  Hi   There " and "hi there" give one
        // key.
        val normalizedText = text
            .trim()
            .replace(Regex("\\s+"), " ")
            .lowercase()
        val normalizedMedia = mediaType
            .trim()
            .lowercase()
            .ifBlank { "text" }
        // The content key is always added, so a match on either key marks a duplicate.
        val keys = buildList {
            if (eventId.isNotBlank()) {
                add(RecordKey("message-id|$chatId|$eventId", STABLE_TTL_MS))
            }
            add(RecordKey("message-content|$chatId|$normalizedMedia|$normalizedText", FALLBACK_TTL_MS))
        }
        return claim(context, keys)
    }

    @Synchronized
    fun claimEvent(context: Context, namespace: String, eventId: String): Boolean {
        // A blank id is never claimed, so the caller gets false.
        if (eventId.isBlank()) return false
        return claim(
            context,
            listOf(RecordKey("$namespace|$eventId", STABLE_TTL_MS)),
        )
    }

    private fun claim(context: Context, keys: List<RecordKey>): Boolean {
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        val recordKeys = keys.map { key ->
            "e_${digest(key.value)}" to key.ttlMs
        }
        // The age must fall in [0, ttl); a stored time later than now gives a negative age and
        // does not count as a duplicate.
        val duplicate = recordKeys.isNotEmpty() && recordKeys.any { (recordKey, ttl) ->
            val previous = prefs.getLong(recordKey, 0L)
            previous > 0L && now - previous in 0 until ttl
        }
        if (duplicate) return false

        prefs.edit().apply {
            recordKeys.forEach { (key, _) ->
                putLong(key, now)
            }
            val records = prefs.all
                .mapNotNull { (key, value) -> (value as? Long)?.let { key to it } }
                .toMutableList()
            // For example, 600 stored entries plus 2 new keys drop the 2 oldest timestamps.
            if (records.size + recordKeys.size > MAX_RECORDS) {
                records.sortedBy { it.second }
                    .take(records.size + recordKeys.size - MAX_RECORDS)
                    .forEach { remove(it.first) }
            }
            // commit writes synchronously, so the next call already sees these timestamps.
            commit()
        }
        return true
    }

    private fun digest(value: String): String {
        val bytes = java.security.MessageDigest.getInstance("SHA-256")
            .digest(value.toByteArray(Charsets.UTF_8))
        // Only the first 16 of the 32 digest bytes are kept, which gives 32 hex characters.
        return bytes.take(16).joinToString(separator = "") { "%02x".format(it) }
    }

    data class RecordKey(
        val value: String,
        val ttlMs: Long,
    )
}
