package lios

import app.util.LambdaSourceV7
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
                arr.optJSONObject(i)?.let(LambdaSourceV7::parseEvent)?.let(events::addLast)
            }
        }
        // Trims the oldest first, so the newest 300 survive; 350 loaded keeps the last 300.
        while (events.size > MAX_EVENTS) events.removeFirst()
    }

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
