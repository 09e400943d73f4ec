/*
 * Gets the sheet bitmap for one ServerSticker by trying three sources in turn: a cached PNG under
 * filesDir, then a download whose SHA-256 hex must equal pack.sha256, then a bundled asset. The
 * cache name carries the first 16 hash characters, so a changed hash misses the old file.
 */
package app.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.security.MessageDigest

internal class ScopeFetcher(
    private val pack: ServerSticker,
) {

    suspend fun load(): Bitmap? {
        val root = IdRefCounter.context ?: return null
        val dir = File(root.filesDir, "sticker_packs").apply { mkdirs() }
        val output = File(dir, "${pack.id}_${pack.sha256.take(16)}.png")

        if (output.isFile) {
            // Refreshing the timestamp marks the file as recently used for the trim below.
            output.setLastModified(System.currentTimeMillis())
            BitmapFactory.decodeFile(output.absolutePath)?.let { return it }
        }
        output.delete()

        val downloaded = IdRefCounter.api?.fetchStickerPackBytes(pack.path)
        if (downloaded != null &&
            MessageDigest.getInstance("SHA-256").digest(downloaded).joinToString("") { "%02x".format(it) } == pack.sha256
        ) {
            val temp = File(dir, "${output.name}.tmp")
            temp.writeBytes(downloaded)
            // If the rename fails, the bytes are written to the target directly instead.
            if (!temp.renameTo(output)) {
                output.writeBytes(downloaded)
                temp.delete()
            }
            // Keep at most 512 cached sheets and 128 MiB in total.
            var total = 0L
            dir.listFiles()?.asSequence()
                ?.filter { it.isFile && it.extension == "png" }
                ?.sortedByDescending { it.lastModified() }
                ?.forEachIndexed { index, file ->
                    total += file.length()
                    // total also counts files already deleted, so once the cap is passed every
                    // older sheet goes, but the newly written output is always kept.
                    if (file != output && (index >= 512 || total > 134_217_728L)) file.delete()
                }
            return BitmapFactory.decodeFile(output.absolutePath)
        }

        return IdRefCounter.context?.let { ctx ->
            runCatching { ctx.assets.open("sticker_packs/${pack.id}.png").use(BitmapFactory::decodeStream) }.getOrNull()
        }
    }
}
