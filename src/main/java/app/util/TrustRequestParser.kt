package app.util

import app.garrotec.payment.TrustRequest
import org.json.JSONObject

/** Reads one verification-mark request of the server's "requests" list. */
object TrustRequestParser {
    /**
     * The request in [o], or null when it is missing, has no positive id or an unknown status
     * (the same rule as TrustDecisionNotifier's decisions), or names no kind and subject.
     */
    fun parse(o: JSONObject?): TrustRequest? {
        if (o == null) return null
        val id = o.optLong("id", 0L)
        val status = o.optString("status")
        val kind = o.optString("kind")
        val subjectId = o.optString("subject_id")
        if (id <= 0 || status !in setOf("pending", "approved", "rejected")) return null
        if (kind.isBlank() || subjectId.isBlank()) return null
        return TrustRequest(
            id = id,
            kind = kind,
            subjectId = subjectId,
            level = o.optString("level"),
            status = status,
            reason = o.optString("reason"),
            markNumber = o.optString("mark_number"),
            createdAt = o.optDouble("created_at", 0.0),
        )
    }
}
