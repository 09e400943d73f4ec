package su.garrotec.viewmodel

import org.json.JSONObject

/**
 * Checks whether a server URL answers, without keeping it as the API base URL.
 */
object ProbeConnectionAction {
    suspend fun probeConnection(
        url: String,
        model: GarrotecViewModel,
        onResult: (Boolean, String) -> Unit
    ) {
        try {
            val candidate = model.normalizeUrl(url)
            // Reject endpoints outside the allowlist
            if (!model.api.isEndpointAllowed(candidate)) {
                model.main {
                    onResult(false, "Endpoint is not allowed in production")
                }
                return
            }
            val original = model.api.baseUrl
            model.api.baseUrl = candidate
            val response: JSONObject = try {
                model.api.checkConnection()
            } finally {
                model.api.baseUrl = original
            }
            model.main {
                onResult(response.optBoolean("success"), candidate)
            }
        } catch (t: Exception) {
            model.main { onResult(false, t.message ?: "Error") }
        }
    }

}
