/*
 * Serves an in-memory byte array to the Android media framework as a MediaDataSource. The
 * framework reads the total length from getSize and then pulls bytes with readAt at any position;
 * both kinds read the same way.
 */
package app.link

import android.media.MediaDataSource

class ByteArrayMediaSource(
    private val kind: Int,
    private val data: ByteArray,
) : MediaDataSource() {
    override fun getSize(): Long = data.size.toLong()

    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
        when (kind) {
            KIND_VIDEO -> {
                // At or past the end, -1 is returned, which MediaDataSource takes as end of
                // stream.
                if (position >= data.size) return -1
                // Clamps the read to what remains: with 10 bytes, position 7 and size 8, 3 bytes
                // are copied and 3 returned.
                val toRead = minOf(size.toLong(), data.size - position).toInt()
                System.arraycopy(data, position.toInt(), buffer, offset, toRead)
                return toRead
            }
            else -> {
                // Same end check and clamping as the video branch, worked in Int after the check.
                if (position >= data.size) return -1
                val available = (data.size - position).toInt()
                val n = available.coerceAtMost(size)
                java.lang.System.arraycopy(data, position.toInt(), buffer, offset, n)
                return n
            }
        }
    }

    /**
     * Releases nothing; the array stays referenced until this object is dropped.
     */
    override fun close() {
        when (kind) {
            KIND_VIDEO -> {}
            else -> {}
        }
    }

    private companion object {
        private const val KIND_VIDEO = 1
    }
}
