/*
 * Returns a semantic effect bitmap from a cache file named by asset id and hash prefix. When the
 * cached copy is missing or its hash differs, the asset is downloaded and checked against the
 * expected SHA-256, and older cache files are then trimmed. Null means there is no app context or
 * API client, the fetch failed, or the hash did not match.
 */
package ui.chat

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

class SemanticEffectLoader(private val request: SemanticEffectAsset) {
    suspend fun load(): Bitmap? {
        val appCtx = EffectCatalog.appContext ?: return null
        val dir = File(appCtx.cacheDir, "semantic_effects").also { it.mkdirs() }
        val local = File(dir, "${request.id}_${request.sha256.take(16)}.png")
        if (local.isFile && EffectCatalog.sha256Hex(local.readBytes()) == request.sha256) {
            return BitmapFactory.decodeFile(local.absolutePath)
        }
        // 古い版を破棄
        local.delete()
        val client = EffectCatalog.api ?: return null
        val data = client.fetchSemanticEffectBytes(request.path) ?: return null
        if (EffectCatalog.sha256Hex(data) != request.sha256) return null
        val tmp = File(dir, "${local.name}.tmp")
        tmp.writeBytes(data)
        // If the rename fails, the bytes are written straight to the final file and the temporary
        // file is removed.
        if (!tmp.renameTo(local)) {
            local.writeBytes(data)
            tmp.delete()
        }
        // 古い版をガベコレ（最新10版まで）
        dir.listFiles()?.filter { it.isFile && it.extension == "png" }
            ?.sortedWith(FileDateComparator() as Comparator<File>)
            ?.drop(10)
            ?.forEach { if (it != local) it.delete() }
        return BitmapFactory.decodeFile(local.absolutePath)
    }
}
