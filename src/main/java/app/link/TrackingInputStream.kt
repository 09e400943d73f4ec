/*
 * Wraps a connection's input and stamps its lastReadTime whenever a read returns data; end of
 * stream and zero-byte reads leave it unchanged.
 */
package app.link

import java.io.FilterInputStream
import java.io.InputStream

class TrackingInputStream(
    val tracker: ChatConnection,
    stream: InputStream,
) : FilterInputStream(stream) {
    override fun read(): Int {
        val b = `in`.read()
        if (b >= 0) tracker.lastReadTime = System.currentTimeMillis()
        return b
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        val n = `in`.read(b, off, len)
        if (n > 0) tracker.lastReadTime = System.currentTimeMillis()
        return n
    }
}
