package app.ui.compose

import android.graphics.Bitmap
import android.util.LruCache

/**
 * Mode 1 and any unknown mode use LruCache's default size of 1 per entry, so maxSize then counts
 * entries rather than bytes.
 */
class BitmapSizeCache(maxSize: Int, val mode: Int) : LruCache<String, Bitmap>(maxSize) {
    // Размер записи зависит от режима: 0 — byteCount, 2 и 3 — allocationByteCount, иначе — как в LruCache.
    public override fun sizeOf(key: String, value: Bitmap): Int = when (mode) {
        0 -> value.byteCount
        2 -> value.allocationByteCount
        3 -> value.allocationByteCount
        else -> super.sizeOf(key, value)
    }
}
