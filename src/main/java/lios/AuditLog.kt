package lios

import org.json.JSONArray

/**
 * The audit trail, bounded to [MAX_EVENTS] events.
 */
class AuditLog {
    private val events = ArrayDeque<AuditEvent>()

    /** Restore from the persisted blob. Unknown/corrupt entries are dropped. */
    @Synchronized
    fun load(json: String) {
        // Load replaces, never merges, the current events.
        events.clear()
        // Corrupt JSON leaves the log empty instead of throwing.
        runCatching {
            val arr = JSONArray(json)
            for (i in 0 until arr.length()) {
                arr.optJSONObject(i)?.let(AuditEvent::parseEvent)?.let(events::addLast)
            }
        }
        // Trims the oldest first, so the newest 300 survive; 350 loaded keeps the last 300.
        while (events.size > MAX_EVENTS) events.removeFirst()
    }

    /** Appends [event] with tokens, e-mail addresses, long numbers and control characters masked. */
    @Synchronized
    fun add(event: AuditEvent) {
        val detail = event.detail
            .replace(TOKEN_RE, "***")
            .replace(EMAIL_RE, "***")
            .replace(DIGITS_RE, "***")
            .replace(CONTROL_RE, " ")
        events.addLast(event.copy(detail = detail))
        while (events.size > MAX_EVENTS) events.removeFirst()
    }

    /** The events, oldest first. */
    @Synchronized
    fun events(): List<AuditEvent> = events.toList()

    @Synchronized
    fun toJson(): String =
        JSONArray(events.map { it.toJson() }).toString()

    companion object {
        val TOKEN_RE = Regex("""[A-Za-z0-9+/=_-]{24,}""")
        val EMAIL_RE = Regex("""[\w.+-]+@[\w-]+\.[\w.]+""")
        val DIGITS_RE = Regex("""\d{7,}""")
        val CONTROL_RE = Regex("""\p{Cntrl}""")

        const val MAX_EVENTS = 300
    }
}
