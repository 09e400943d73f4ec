/*
 * Wraps a file stream and passes the running byte count with the given total to the listener after
 * every read that returns data.
 */
package app.attachment

import java.io.FileInputStream
import java.io.FilterInputStream

class ProgressInputStream(
    stream: FileInputStream,
    val progressListener: (Long, Long) -> Unit,
    val totalSize: Long,
) : FilterInputStream(stream) {
    var bytesRead: Long = 0

    override fun read(): Int {
        val value = super.read()
        if (value >= 0) {
            bytesRead++
            progressListener(bytesRead, totalSize)
        }
        return value
    }

    /**
     * FilterInputStream.read(ByteArray) delegates here, so whole-array reads are counted; end of
     * stream is not reported.
     */
    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        val count = super.read(buffer, offset, length)
        if (count > 0) {
            bytesRead += count.toLong()
            progressListener(bytesRead, totalSize)
        }
        return count
    }
}
