package app.diagnostics

import org.json.JSONObject

object CrashReportParser {
    /** @return null when the entry is not a well-formed report */
    fun parse(j: JSONObject): CrashReport? = runCatching {
        val frames = j.optJSONArray("frames")
        // "at" is required: getLong throws when it is missing, so the whole entry becomes null.
        // Other fields default to empty.
        CrashReport(
            at = j.getLong("at"),
            appId = j.optString("app"),
            component = j.optString("component"),
            kind = j.optString("kind"),
            message = Redactor.summarize(j.optString("message")),
            // At most 28 frames are read.
            frames = frames?.let { array -> List(minOf(array.length(), 28)) { array.optString(it) } }
                ?: emptyList(),
            lios = j.optString("lios")
        )
    }.getOrNull()
}
