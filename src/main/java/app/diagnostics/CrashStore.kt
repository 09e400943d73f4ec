package app.diagnostics

import org.json.JSONArray

/** Bounded crash store, read from and written to a JSON array; holds at most 30 reports. */
class CrashStore {

    val crashes = ArrayDeque<CrashReport>()

    /** Replaces the contents with the reports in [text]; ignores malformed input. */
    @Synchronized
    fun load(text: String?) {
        // Clearing first means blank or malformed text leaves the store empty rather than keeping
        // old reports.
        crashes.clear()
        if (text.isNullOrBlank()) return
        // A failure partway through keeps the reports already added; entries that are not objects
        // or fail to parse are skipped.
        runCatching {
            val array = JSONArray(text)
            for (i in 0 until array.length()) {
                array.optJSONObject(i)?.let { CrashReportParser.parse(it)?.let(crashes::addLast) }
            }
        }
        // Keep only the newest 30 reports.
        while (crashes.size > 30) crashes.removeFirst()
    }

    /** Current contents as a JSON array. */
    @Synchronized
    fun toJson(): String = JSONArray(crashes.map { it.toJson() }).toString()
}
