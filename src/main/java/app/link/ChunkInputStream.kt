/*
 * Turns byte arrays pushed from another thread into a blocking InputStream. Producers put chunks
 * into the bounded queue, and read copies from the current chunk, taking the next one from the
 * queue once it is used up. close sets closed and queues the empty end marker so a waiting reader
 * wakes up. An error set on the stream is thrown in place of -1 once the queue is drained or the
 * marker arrives.
 */
package app.link

import java.io.IOException
import java.io.InputStream
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class ChunkInputStream : InputStream() {
    val chunks = LinkedBlockingQueue<ByteArray>(64)
    var current: ByteArray? = null
    var offset = 0
    @Volatile var closed = false
    @Volatile var error: IOException? = null

    override fun read(): Int {
        val value = ByteArray(1)
        return if (read(value, 0, 1) == 1) value[0].toInt() and 0xff else -1
    }

    override fun read(buffer: ByteArray, byteOffset: Int, length: Int): Int {
        if (length == 0) return 0
        while (true) {
            val chunk = current
            if (chunk != null && offset < chunk.size) {
                val count = minOf(length, chunk.size - offset)
                System.arraycopy(chunk, offset, buffer, byteOffset, count)
                offset += count
                if (offset >= chunk.size) {
                    current = null
                    offset = 0
                }
                return count
            }
            if (closed && chunks.isEmpty()) {
                error?.let { throw it }
                return -1
            }
            // Polls in 250 ms steps so that closed is rechecked even when nothing more is queued.
            val next = chunks.poll(250, TimeUnit.MILLISECONDS) ?: continue
            if (next === EOF_MARKER) break
            current = next
            offset = 0
        }
        error?.let { throw it }
        return -1
    }

    override fun available(): Int = (current?.size ?: 0) - offset

    override fun close() {
        closed = true
        chunks.offer(EOF_MARKER)
    }

    companion object {
        val EOF_MARKER = ByteArray(0)
    }
}
