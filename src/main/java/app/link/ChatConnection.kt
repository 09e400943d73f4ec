package app.link

import java.io.IOException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock

class ChatConnection(
    val pipe: ChannelStreams,
    val crypto: CipherSession,
    val server: Boolean,
) {
    /** The keys the handshake agreed on, with its verification value. */
    val handshake: CipherSession get() = crypto

    /** When this connection opened, and until when its code may be confirmed. */
    val session = LinkSession(System.currentTimeMillis())

    val lock = ReentrantLock()
    var closing = false
    val reading = AtomicBoolean(false)
    /**
     * close fails this future. If it has already completed, that failure has no effect.
     */
    val lastKeepAliveReply = CompletableFuture<Any>()

    var pendingRead: Pair<PacketType, Any>? = null

    @Volatile
    var lastWriteTime = System.currentTimeMillis()

    @Volatile
    var lastReadTime = System.currentTimeMillis()

    /**
     * Every read through input refreshes lastReadTime.
     */
    val input = TrackingInputStream(this, pipe.openInputStream())

    private val closed = AtomicBoolean(false)

    fun close() {
        // The pipe is closed at most once. Repeated close calls only retry failing the future,
        // which is then a no-op.
        if (closed.compareAndSet(false, true)) runCatching { pipe.close() }
        lastKeepAliveReply.completeExceptionally(
            IOException("соединение потеряно"),
        )
    }
}
