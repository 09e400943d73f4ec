package app.io

import java.io.FilterInputStream
import java.io.InputStream

/**
 * A transfer's input stream that tells [sink] the running byte count after each read that got
 * data; the end of the stream and skipped bytes report nothing.
 */
class ByteStreamSource(input: InputStream, private val sink: ByteSink) : FilterInputStream(input) {
    private var bytesRead = 0L

    override fun read(): Int {
        val value = super.read()
        if (value >= 0) {
            bytesRead++
            sink.progress(bytesRead)
        }
        return value
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        val count = super.read(buffer, offset, length)
        if (count > 0) {
            bytesRead += count
            sink.progress(bytesRead)
        }
        return count
    }
}
