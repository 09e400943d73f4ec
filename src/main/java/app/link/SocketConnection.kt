/*
 * Wraps a connected Socket as ChannelStreams. Both streams are taken once at construction, so
 * every open call returns the same object. close swallows any exception from the socket.
 */
package app.link

import java.io.InputStream
import java.io.OutputStream
import java.net.Socket

class SocketConnection(
    val socket: Socket,
) : ChannelStreams {
    val input: InputStream = socket.getInputStream()
    val output: OutputStream = socket.getOutputStream()

    override fun getName(): String = "напрямую"

    override fun openInputStream(): InputStream = input

    override fun openOutputStream(): OutputStream = output

    override fun close() {
        runCatching { socket.close() }
    }
}
