package trials

import org.json.JSONObject

/**
 * An update on trial: [appId] went from [previousVersion] to [newVersion] at [startedAt]. A crash
 * during the trial puts the previous version back unless it is below [requiredSecurity].
 */
data class Trial(
    val appId: String,
    val previousVersion: String,
    val newVersion: String,
    val previousSecurity: Long,
    val requiredSecurity: Long,
    val startedAt: Long,
) {
    fun toJson(): JSONObject = JSONObject()
        .put("app", appId)
        .put("prev", previousVersion)
        .put("new", newVersion)
        .put("prev_security", previousSecurity)
        .put("required_security", requiredSecurity)
        .put("at", startedAt)

    companion object {
        fun fromJson(json: JSONObject): Trial = Trial(
            json.getString("app"),
            json.getString("prev"),
            json.getString("new"),
            json.optLong("prev_security"),
            json.optLong("required_security"),
            json.getLong("at"),
        )
    }
}
