/*
 * Decides whether a URL's host and port appear in an allow-list used by isTofuAllowed.
 * isTofuAllowed parses the URL, assuming https when no scheme is given, and derives the port. It
 * then hands the host and port to isHostPortAllowed. That method parses every allow-list entry
 * into an AllowedEndpoint on each call and requires an exact host and port match.
 */
package su.garrotec.network

import java.net.URI

object TlsPolicy {

    /**
     * An empty host with port -1 marks an unusable entry, which isHostPortAllowed can never match.
     */
    data class AllowedEndpoint(
        val host: String,
        val port: Int,
    )

    /**
     * Accepts three entry forms: a URL with a scheme, a bracketed host with an optional port such
     * as "[::1]:8443", or host with an optional port such as "example.com:8443".
     */
    private fun normalizeAllowedEntry(value: String): AllowedEndpoint {
        val raw = value.trim().lowercase().trimEnd(*charArrayOf())
        if (raw.isBlank()) return AllowedEndpoint("", -1)

        if ("://" in raw) {
            val uri = runCatching { URI(raw) }.getOrNull() ?: return AllowedEndpoint("", -1)
            val host = uri.host?.trim(*charArrayOf()) ?: return AllowedEndpoint("", -1)
            // An explicit port wins, then 443 for https and 80 for http; any other scheme gives
            // -1, which cannot match.
            val port = when {
                uri.port >= 0 -> uri.port
                uri.scheme.equals("https", ignoreCase = true) -> 443
                uri.scheme.equals("http", ignoreCase = true) -> 80
                else -> -1
            }
            return AllowedEndpoint(host, port)
        }

        if (raw.startsWith("[")) {
            val end = raw.indexOf(']')
            // A missing "]" (indexOf gives -1) or an empty "[]" makes the entry unusable.
            if (end <= 1) return AllowedEndpoint("", -1)
            val host = raw.substring(1, end)
            val rest = raw.substring(end + 1)
            val port = when {
                // "[::1]" gets 443, "[::1]:8443" gets 8443, and anything else after the bracket
                // gets -1.
                rest.isEmpty() -> 443
                rest.startsWith(":") -> rest.substringAfter(":").toIntOrNull() ?: -1
                else -> -1
            }
            return AllowedEndpoint(host, port)
        }

        val firstColon = raw.indexOf(':')
        val lastColon = raw.lastIndexOf(':')
        /**
         * The split applies only when there is exactly one colon: "example.com:abc" falls through
         * and becomes host "example.com:abc" with port 443.
         */
        if (firstColon > 0 && firstColon == lastColon) {
            val port = raw.substring(firstColon + 1).toIntOrNull()
            if (port != null) {
                return AllowedEndpoint(raw.substring(0, firstColon), port)
            }
        }
        return AllowedEndpoint(raw.trim(), 443)
    }

    fun isHostPortAllowed(host: String, port: Int, allowedHosts: Set<String>): Boolean {
        val normalizedHost = host.lowercase().trim()
        // Rejects non-positive ports, such as the -1 produced for unknown schemes.
        if (normalizedHost.isBlank() || port <= 0) return false
        return allowedHosts.asSequence()
            .map(::normalizeAllowedEntry)
            .any { it.host == normalizedHost && it.port == port }
    }

    fun isTofuAllowed(url: String, allowedHosts: Set<String>): Boolean {
        val raw = url.trim()
        if (raw.isBlank()) return false
        // A bare "example.com:8443" is read as https and keeps port 8443, while "example.com"
        // defaults to 443.
        val withScheme = if (raw.contains("://")) raw else "https://$raw"
        val uri = runCatching { URI(withScheme) }.getOrNull() ?: return false
        val host = uri.host?.lowercase()?.trim(*charArrayOf()) ?: return false
        val port = when {
            uri.port >= 0 -> uri.port
            uri.scheme.equals("https", ignoreCase = true) -> 443
            uri.scheme.equals("http", ignoreCase = true) -> 80
            else -> -1
        }
        return isHostPortAllowed(host, port, allowedHosts)
    }
}
