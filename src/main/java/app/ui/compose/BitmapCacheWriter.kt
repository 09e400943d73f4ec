/*
 * Puts the bitmap into StickerCache.limit under the key derived from source and drops that key
 * from StickerCache.cache, all under the StickerCache lock. It then writes the raw bytes to the
 * sticker file through AesFileCipher and trims that file's directory.
 */
package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import app.attachment.AesFileCipher
import app.media2.StickerCache
import kotlin.jvm.internal.Ref

class BitmapCacheWriter(private val context: Context, private val source: String, private val bytesRef: Ref.ObjectRef<Any?>, private val bitmap: Bitmap) {
 fun write() {
  val context = context
  val bytes = bytesRef.element as ByteArray
  val bitmap = bitmap
  synchronized(StickerCache) {
   val key = StickerCache.keyFor(source)
   if (key != null && !bitmap.isRecycled) {
    StickerCache.limit.put(key, bitmap)
    StickerCache.cache.remove(key)
    // only payloads of up to 12 MiB are written to disk
    if (bytes.isNotEmpty() && bytes.size <= 12582912) {
     val file = StickerCache.stickerFile(context, key)
     // Any failure here, including a false result from writeBytes, is swallowed, so the in-memory
     // entry stays in place.
     runCatching {
      if (!AesFileCipher.writeBytes(file, bytes, 12582912L)) throw IllegalStateException("Check failed.")
      file.parentFile?.let { StickerCache.trimStickers(it) }
     }
    }
   }
  }
 }
}
