package app.link

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.security.MessageDigest
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okio.ByteString.Companion.toByteString

/**
 * The link's path through the app's server, taken when no address of the computer answers: a
 * WebSocket to `<server>/api/link/relay?room=<room>` that the server joins with the computer's
 * socket in the same room, passing binary messages between them. The room is derived from the
 * pairing key, which the server never sees; the frames are sealed as on the direct path.
 */
object ServerRelay {
    /** The long-lived client (StateFactory 27): keep-alive pings, no read timeout, pinned certificates. */
    @Suppress("UNCHECKED_CAST")
    private val client: OkHttpClient by lazy(app.ui.compose.StateFactory(27) as () -> OkHttpClient)

    /** Both sides of a pairing find each other under this name: the start of a hash of the key. */
    fun room(key: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest("garrotec-link-room".toByteArray() + key)
            .take(16).joinToString("") { "%02x".format(it) }

    /** Opens the relayed channel (PipeChannel fed by SocketEventListener); fails when the server does not answer. */
    fun open(serverUrl: String, key: ByteArray): PipeChannel {
        val openLatch = CountDownLatch(1)
        val closeReason = AtomicReference<String?>(null)
        val socket = AtomicReference<WebSocket?>(null)
        val pipe = PipeChannel(
            { bytes -> if (socket.get()?.send(bytes.toByteString()) != true) throw IOException("Сервер не принял данные") },
            { socket.get()?.close(1000, null) },
        )
        val request = Request.Builder().url(serverUrl.trimEnd('/') + "/api/link/relay?room=" + room(key)).build()
        socket.set(client.newWebSocket(request, SocketEventListener(openLatch, pipe, closeReason)))
        if (!openLatch.await(10, TimeUnit.SECONDS)) {
            socket.get()?.cancel()
            throw SocketTimeoutException("Сервер не открыл канал к компьютеру")
        }
        pipe.failure?.let { throw ConnectException("Сервер не открыл канал к компьютеру: ${closeReason.get()}") }
        return pipe
    }
}
