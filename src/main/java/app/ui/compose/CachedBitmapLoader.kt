/*
 * Resolves a bitmap for the source string by checking the in-memory store first, then the on-disk
 * file. A disk hit is decoded, its file timestamp refreshed, and the bitmap moved into
 * StickerCache.limit and out of StickerCache.cache.
 */
package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.attachment.AesFileCipher
import app.media2.StickerCache

class CachedBitmapLoader(private val context: Context, private val source: String) {
    suspend fun load(): Bitmap? {
        // Holding the StickerCache monitor keeps the lookup, file read and promotion from
        // interleaving with other code that locks the same object.
        synchronized(StickerCache) {
            val key = StickerCache.keyFor(source)
            if (key != null) {
                val memBitmap = StickerCache.limit.get(key)
                // A recycled bitmap is skipped, so the file path reloads it.
                if (memBitmap != null && !memBitmap.isRecycled) return memBitmap

                val file = StickerCache.stickerFile(context, key)
                if (file.isFile) {
                    // Files that fail to read or decode are deleted so later calls do not retry
                    // them.
                    val bytes = AesFileCipher.FileBytesReader.readBytesLimited(file, 12582912L)
                    if (bytes == null) {
                        file.delete()
                        return null
                    } else {
                        val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        if (decoded == null) {
                            file.delete()
                            return null
                        } else {
                            file.setLastModified(System.currentTimeMillis())
                            StickerCache.limit.put(key, decoded)
                            StickerCache.cache.remove(key)
                            return decoded
                        }
                    }
                }
            }
            return null
        }
    }
}
