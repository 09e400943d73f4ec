/*
 * Buffers written bytes in memory and sends them to the transport as one message per flush,
 * failing once the transport reports a failure.
 */
package app.link

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream

class CallbackOutputStream(val transport: PipeChannel) : OutputStream() {

    val buffer = ByteArrayOutputStream()

    override fun write(b: Int) {
        synchronized(buffer) { buffer.write(b) }
    }

    override fun write(b: ByteArray, off: Int, len: Int) {
        synchronized(buffer) { buffer.write(b, off, len) }
    }

    @Throws(IOException::class)
    override fun flush() {
        transport.failure?.let { throw IOException("Транспорт уже разорван", it) }
        // Copying and resetting under one lock keeps concurrent writes for the next flush; an
        // empty buffer sends nothing.
        val payload = synchronized(buffer) {
            if (buffer.size() == 0) return
            buffer.toByteArray().also { buffer.reset() }
        }
        transport.sendMessage(payload)
    }
}
