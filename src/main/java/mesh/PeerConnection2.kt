/*
 * Wraps one Bluetooth or TCP socket as a line-based JSON channel, where send writes each object as
 * a single UTF-8 line and callers read lines from reader. Both public constructors pass the
 * socket's own streams to the private one, and the socket's type sets transportName. close and
 * close2 do the same thing.
 */
package mesh

import android.bluetooth.BluetoothSocket
import java.io.BufferedReader
import java.io.Closeable
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.net.Socket
import kotlin.text.Charsets
import org.json.JSONObject

class PeerConnection2 private constructor(
    val address: String,
    private val socket: Closeable,
    input: InputStream,
    output: OutputStream
) {
    constructor(
        address: String,
        socket: BluetoothSocket
    ) : this(address, socket, socket.inputStream, socket.outputStream)

    constructor(
        socket: Socket,
        address: String
    ) : this(address, socket, socket.getInputStream(), socket.getOutputStream())

    val reader = BufferedReader(InputStreamReader(input, Charsets.UTF_8))
    /**
     * Autoflush is on, so println already flushes; the explicit flush in send repeats it.
     */
    val writer = PrintWriter(OutputStreamWriter(output, Charsets.UTF_8), true)
    val transportName: String = if (socket is BluetoothSocket) "bt" else "wifi"

    fun send(json: JSONObject) {
        // Locking on writer keeps lines from concurrent senders from interleaving.
        synchronized(writer) {
            writer.println(json.toString())
            writer.flush()
        }
    }

    /** The key this connection is kept under in MeshManager.connections: its address. */
    val id: String get() = address

    /** "bt" or "wifi", as transportName. */
    val transport: String get() = transportName

    fun close() = close2()

    /**
     * Each close is wrapped on its own, so a failure in one still lets the rest run; errors are
     * dropped.
     */
    fun close2() {
        runCatching { socket.close() }
        runCatching { writer.close() }
        runCatching { reader.close() }
    }
}
