/*
 * Parses https addresses into a lowercased host and a port, then uses that to compare origins,
 * filter URLs and extract a web app address from a description's marker line. Every check in the
 * file passes through parseOrigin. As a result, non-https schemes, userinfo and hosts without a
 * dot are rejected by all of them.
 */
package app.util

import app.miniapp.ui.WebOrigin
import java.net.URI

/**
 * Разбор и проверка веб-адресов.
 */
object WebUrls {

    /** Хост из https-адреса; для остального — пустая строка. */
    fun extractHost(url: String): String {
        val origin = parseOrigin(url) ?: return ""
        return origin.host
    }

    fun parseOrigin(value: String): WebOrigin? {
        // The URI constructor throws on malformed input; runCatching turns that into null.
        val uri = runCatching { URI(value.trim()) }.getOrNull() ?: return null
        if (uri.scheme != "https") return null

        // Адреса с userinfo не принимаются.
        if (!uri.userInfo.isNullOrBlank()) return null

        val host = uri.host
            ?.trim('[', ']')
            ?.lowercase()
            .orEmpty()
        // A host without a dot is rejected, and so is an empty host when the URI has none.
        if (!host.contains('.')) return null

        val port = if (uri.port >= 0) uri.port else 443
        return WebOrigin(host = host, port = port)
    }

    fun isSameOrSubdomain(baseUrl: String, targetUrl: String): Boolean {
        val base = parseOrigin(baseUrl) ?: return false
        val target = parseOrigin(targetUrl) ?: return false
        if (target.port != base.port) return false
        // The suffix check includes the leading dot, so "badexample.com" does not count as a
        // subdomain of "example.com".
        return target.host == base.host || target.host.endsWith(".${base.host}")
    }

    /** Пропускает только https-адреса разумной длины без пробельных символов. */
    fun sanitizeHttpsUrl(raw: String): String {
        val clean = raw.trim()
        // Input that is empty or longer than 512 characters after trimming yields an empty string.
        if (clean.isEmpty() || clean.length > 512) return ""
        if (!clean.startsWith("https://")) return ""
        if (clean.any { it.isWhitespace() }) return ""
        if (parseOrigin(clean) == null) return ""
        return clean
    }

    /**
     * Removes the marker lines that extractWebAppUrl reads, so the returned description contains
     * only the human text.
     */
    fun normalizeLines(description: String): String =
        description
            .lineSequence()
            .filterNot { it.trim().startsWith("GARROTEC_WEBAPP_V1 ") }
            .joinToString("\n")
            .trim()

    /**
     * When several marker lines exist, the last one wins. If its URL is invalid, the result is an
     * empty string; earlier marker lines are not tried.
     */
    fun extractWebAppUrl(description: String): String {
        val marker = description
            .lineSequence()
            .map { it.trim() }
            .lastOrNull { it.startsWith("GARROTEC_WEBAPP_V1 ") }
            ?: return ""

        return sanitizeHttpsUrl(marker.substringAfter("GARROTEC_WEBAPP_V1 "))
    }
}
