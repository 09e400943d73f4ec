/*
 * Presents a message transport as a pair of streams. Reads come from a ChunkInputStream, and
 * writes go to a CallbackOutputStream that holds this channel. fail records the cause and closes
 * the input with a wrapping IOException. close shuts the input on every call but runs
 * closeListener only once.
 */
package app.link

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.atomic.AtomicBoolean

class PipeChannel(
    val sendMessage: (ByteArray) -> Unit,
    private val closeListener: () -> Unit,
) : ChannelStreams {

    override fun getName(): String = "через сервер"

    @Volatile
    var failure: Throwable? = null
    internal val inputBuffer = ChunkInputStream()
    private val outputStream = CallbackOutputStream(this)

    private val closed = AtomicBoolean(false)

    internal fun fail(cause: Throwable) {
        failure = cause
        // When the cause has no message, its simple class name becomes the IOException message.
        inputBuffer.error = IOException(cause.message ?: cause.javaClass.simpleName, cause)
        inputBuffer.close()
    }

    override fun openInputStream(): InputStream = inputBuffer

    override fun openOutputStream(): OutputStream = outputStream

    override fun close() {
        runCatching { inputBuffer.close() }
        if (closed.compareAndSet(false, true)) runCatching { closeListener() }
    }
}
