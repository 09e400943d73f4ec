/*
 * Normalizes server URLs and checks whether a candidate is one of the configured servers.
 * normalizeEndpoint first runs the shared normalizer, then rebuilds the URI with a lowercased
 * scheme and host. normalizeServerList applies normalizeEndpoint to the primary and each mirror,
 * drops blanks and removes duplicates. isConfiguredEndpoint normalizes the candidate and compares
 * it against that list, ignoring case.
 */
package su.garrotec.network

import app.attachment.MediaCacheUtils
import java.net.URI

object ServerEndpointPolicy {

    fun normalizeEndpoint(value: String): String {
        val normalized = MediaCacheUtils.normalizeServerUrl(value)
        // An unparsable string, or one with no host, is returned exactly as the normalizer
        // produced it.
        val uri = runCatching { URI(normalized) }.getOrNull() ?: return normalized
        val host = uri.host?.lowercase() ?: return normalized
        val candidate = URI(uri.scheme?.lowercase(), uri.userInfo, host, uri.port, uri.path, uri.query, uri.fragment)
        return candidate.toString().trimEnd(*charArrayOf())
    }

    fun isConfiguredEndpoint(candidate: String, primary: String, mirrors: Iterable<String>): Boolean {
        val normalized = normalizeEndpoint(candidate)
        if (normalized.isBlank()) return false
        return normalizeServerList(primary, mirrors).any { it.equals(normalized, ignoreCase = true) }
    }

    fun normalizeServerList(primary: String, mirrors: Iterable<String>): List<String> {
        // Primary comes first, so distinctBy keeps it over a mirror that differs only in case.
        return sequenceOf(normalizeEndpoint(primary))
            .plus(mirrors.asSequence())
            .map(::normalizeEndpoint)
            .filter { it.isNotBlank() }
            .distinctBy { it.lowercase() }
            .toList()
    }
}
