/*
 * Turns a URL into a playable Uri, preferring a locally cached mp4. It checks the in-memory
 * `reactionCache` first and passes file and content URIs through unchanged. Without a downloader
 * it returns the parsed URL; otherwise it downloads into `story_videos` and records the resulting
 * path.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * Резолвит URL в локальную Uri закэшированного mp4 либо в
 * прямую content/file Uri.
 */
class UriResolver(
    private val url: String,
    private val musicDownload: ((String, File) -> Boolean)?,
    private val context: Context
) {
    suspend fun resolve(): Uri? {
        if (url.isBlank()) return null
        reactionCache[url]?.let { cached ->
            val f = File(cached)
            if (f.exists() && f.length() > 0) return Uri.fromFile(f)
        }
        if (url.startsWith("file://") || url.startsWith("content://")) return Uri.parse(url)
        val download = musicDownload ?: return Uri.parse(url)
        val cacheDir = File(context.cacheDir, "story_videos").apply { mkdirs() }
        // The unsigned hash keeps the file name free of a minus sign, and the same URL always maps
        // to the same file.
        val out = File(cacheDir, "story_${url.hashCode().toUInt()}.mp4")
        if (out.exists() && out.length() > 0) {
            reactionCache[url] = out.absolutePath
            return Uri.fromFile(out)
        }
        val ok = download(url, out)
        if (!ok || !out.exists() || out.length() <= 0) return null
        reactionCache[url] = out.absolutePath
        // При переполнении кэш путей сбрасывается целиком
        if (reactionCache.size > 20) reactionCache.clear()
        return Uri.fromFile(out)
    }
}
