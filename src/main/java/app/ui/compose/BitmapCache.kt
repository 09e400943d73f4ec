package app.ui.compose

import android.graphics.Bitmap
import android.util.LruCache

/**
 * Process-wide cache of decoded thumbnails, keyed by file id and target size. A bitmap larger than
 * the target size is scaled down (keeping its aspect ratio) before it is cached.
 */
object BitmapCache {
    private val cache = BitmapSizeCache(16 * 1024 * 1024, 0)

    fun getOrLoad(fileId: String, size: Int, loader: (String) -> Bitmap?): Bitmap? {
        val key = "$fileId@$size"
        cache.get(key)?.let { return it }
        val loaded = loader(fileId) ?: return null
        val bitmap = scaleDown(loaded, size)
        cache.put(key, bitmap)
        return bitmap
    }

    private fun scaleDown(bitmap: Bitmap, size: Int): Bitmap {
        val largest = maxOf(bitmap.width, bitmap.height)
        if (size <= 0 || largest <= size) return bitmap
        val scale = size.toFloat() / largest
        val width = (bitmap.width * scale).toInt().coerceAtLeast(1)
        val height = (bitmap.height * scale).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }
}
