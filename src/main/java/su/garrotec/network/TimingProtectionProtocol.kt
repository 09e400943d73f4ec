/*
 * Marks request bodies for the two send endpoints with a timing_protection flag when the feature
 * is enabled.
 */
package su.garrotec.network

import org.json.JSONObject

object TimingProtectionProtocol {
    /**
     * Exact string match: a trailing slash or query string means the flag is not added.
     */
    private val protectedEndpoints = setOf("/api/send", "/api/doc/send")

    fun shouldProtect(endpoint: String, enabled: Boolean): Boolean {
        return enabled && endpoint in protectedEndpoints
    }

    fun decorate(endpoint: String, source: JSONObject, enabled: Boolean): JSONObject {
        if (!shouldProtect(endpoint, enabled)) return source
        // The body is copied through its JSON text, so the caller's object is left unchanged; when
        // no flag is needed, the same instance is returned.
        return JSONObject(source.toString()).put("timing_protection", true)
    }
}
