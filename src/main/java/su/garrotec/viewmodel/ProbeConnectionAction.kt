package su.garrotec.viewmodel

import okhttp3.Request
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
            // The candidate is asked directly, as checkConnection asks the server: the shared
            // base URL, which other requests read meanwhile, stays the configured one.
            val request = Request.Builder().url("$candidate/api/status").get().build()
            val response: JSONObject = runCatching {
                model.api.client.newCall(request).execute().use { r ->
                    // As the API's get reads it: an empty body carries only the HTTP success flag.
                    r.body?.string().orEmpty().ifBlank { null }?.let(::JSONObject) ?: JSONObject().put("success", r.isSuccessful)
                }
            }.getOrElse { JSONObject() }
            model.main {
                onResult(response.optBoolean("success") || response.has("server"), candidate)
            }
        } catch (t: Exception) {
            model.main { onResult(false, t.message ?: "Error") }
        }
    }

}
