/*
 * Carries one crash or runtime error and serializes it with the keys CrashReportParser reads back.
 */
package app.diagnostics

import org.json.JSONArray
import org.json.JSONObject

/** One local crash or runtime error. */
data class CrashReport(
    val at: Long,
    val appId: String,
    val component: String,
    val kind: String,
    /** Redacted summary of the message. */
    val message: String,
    val frames: List<String>,
    val lios: String
) {
    /**
     * The appId is stored under the key app, and frames become a JSON string array.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("at", at)
        .put("app", appId)
        .put("component", component)
        .put("kind", kind)
        .put("message", message)
        .put("frames", JSONArray(frames))
        .put("lios", lios)
}
