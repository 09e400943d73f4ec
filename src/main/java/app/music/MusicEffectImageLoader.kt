package app.music

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.File

/**
 * Loads one music-effect sprite sheet. Fetches raw PNG bytes for the asset's
 * path, verifies them against the recorded `sha256`, and only then hands the
 * file to [BitmapFactory].
 *
 * Cached on disk so a verified asset is reused instead of fetched again.
 * Returns null when no context or API is available or the checksum doesn't
 * match, so the UI can fall back to the built-in drawing.
 */
class MusicEffectImageLoader(private val asset: MusicEffectAsset) {
    suspend operator fun invoke(): Bitmap? {
        val ctx = EffectCatalog.appContext ?: return null
        val dir = File(ctx.cacheDir, "music_effects").apply { mkdirs() }
        val expectedSha = asset.sha256
        // Part of the hash goes into the name, so a changed checksum uses a new file instead of
        // the old one.
        val target = File(dir, "${asset.id}_${expectedSha.take(16)}.png")

        // A cached file is hashed on every load, so corruption on disk triggers a fresh fetch.
        if (target.isFile) {
            val onDiskSha = EffectCatalog.sha256Hex(target.readBytes())
            if (onDiskSha == expectedSha) return BitmapFactory.decodeFile(target.absolutePath)
        }
        target.delete() // missing or corrupted -> re-fetch below

        val api = EffectCatalog.garrotecApi ?: return null
        val bytes = api.fetchMusicEffectBytes(asset.path)
        // Unverified bytes are never written to disk or decoded.
        if (bytes == null || EffectCatalog.sha256Hex(bytes) != expectedSha) return null

        // Writing to a temp file first keeps a partial write from appearing under the final name.
        val tmp = File(dir, "${target.name}.tmp")
        tmp.writeBytes(bytes)
        // If rename fails, the bytes are written directly and the temp file is removed.
        if (!tmp.renameTo(target)) {
            target.writeBytes(bytes)
            tmp.delete()
        }

        // Prune cached sprite sheets beyond the first 8, never the current one.
        dir.listFiles()?.let { files ->
            files.filter { it.isFile && it.extension == "png" }
                .sortedByDescending { it.lastModified() }
                .drop(8)
                .forEach { if (it != target) it.delete() }
        }

        return BitmapFactory.decodeFile(target.absolutePath)
    }
}
