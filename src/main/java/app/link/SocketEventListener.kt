/*
 * Feeds an OkHttp WebSocket into its owner PipeChannel. Non-empty binary messages go into the
 * owner's input buffer. A close with code 1000 ends that buffer, while any other code or a failure
 * goes to owner.fail. openLatch is counted down on open, on close and on failure, so a thread
 * waiting for the connection is released in every case.
 */
package app.link

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

class SocketEventListener(
    val openLatch: CountDownLatch,
    val owner: PipeChannel,
    val closeReason: AtomicReference<String?>,
) : WebSocketListener() {
    override fun onOpen(webSocket: WebSocket, response: Response) { openLatch.countDown() }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        val data = bytes.toByteArray()
        // put waits while the queue is full, which holds up the socket thread.
        if (!owner.inputBuffer.closed && data.isNotEmpty()) owner.inputBuffer.chunks.put(data)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        // Only the first reason is kept
        closeReason.compareAndSet(null, "closed $code")
        if (code == 1000) owner.inputBuffer.close() else owner.fail(IOException("Сервер закрыл WebSocket: $code $reason".trim()))
        openLatch.countDown()
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        closeReason.compareAndSet(null, response?.let { "HTTP ${it.code}" } ?: t.javaClass.simpleName)
        owner.fail(t)
        openLatch.countDown()
    }
}
