/*
 * Builds a link preview by downloading the page and reading OpenGraph meta tags with regexes. Only
 * the first 32,000 characters of HTML are scanned. The title falls back to the title element, and
 * the site name falls back to the URL host.
 */
package app.ui.compose

import app.ui.compose.LinkPreviewData as LinkPreview
import java.net.URL
import kotlin.text.RegexOption

/** Fetches an OpenGraph link preview for [url]; returns null on failure. */
class LinkPreviewFetcher(private val url: String) {

    suspend fun fetch(): LinkPreview? = try {
        val conn = URL(url).openConnection().apply {
            // Both timeouts are 5,000 ms, so a slow host fails into the null result instead of
            // hanging.
            connectTimeout = 5000; readTimeout = 5000
            setRequestProperty("User-Agent", "Mozilla/5.0")
        }
        val html = conn.getInputStream().bufferedReader().use { it.readText() }.take(32_000)
        // Tries property-then-content attribute order, then content-then-property, and returns an
        // empty string if neither matches. Values containing a quote do not match.
        fun meta(prop: String): String {
            val re = ("<meta[^>]+property=[\"']og:" + prop + "[\"'][^>]+content=[\"']([^\"']+)[\"']").toRegex(RegexOption.IGNORE_CASE)
            return re.find(html)?.groupValues?.get(1)?.trim()
                ?: ("<meta[^>]+content=[\"']([^\"']+)[\"'][^>]+property=[\"']og:" + prop + "[\"']")
                    .toRegex(RegexOption.IGNORE_CASE).find(html)?.groupValues?.get(1)?.trim()
                ?: ""
        }
        val title = meta("title").ifEmpty {
            "<title[^>]*>([^<]+)</title>".toRegex(RegexOption.IGNORE_CASE)
                .find(html)?.groupValues?.get(1)?.trim().orEmpty()
        }
        // The title is cut to 100 characters and the description to 140. The image stays empty
        // when no og:image tag is found.
        LinkPreview(
            url = url,
            title = title.take(100),
            description = meta("description").take(140),
            imageUrl = meta("image"),
            siteName = meta("site_name").ifEmpty { URL(url).host }
        )
    } catch (_: Exception) { null }
}
