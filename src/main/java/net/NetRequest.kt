/*
 * Immutable HTTP request value with helpers for a lowercased host and a short log line.
 */
package net

import java.net.URI

data class NetRequest (
    val method: String,
    val url: URI,
    val headers: Map<String, String>,
    val body: String
) {
    fun describe(): String {
        val safePath = url.rawPath.ifEmpty { "/" }
        // The path is cut to 60 characters, and an empty path shows as "/", e.g. "GET
        // example.com/".
        return "$method ${getNormalizedHost()}${safePath.take(60)}"
    }

    fun getNormalizedHost(): String {
        val host = url.host.lowercase()
        return host
    }
}
