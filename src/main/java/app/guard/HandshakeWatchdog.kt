package app.guard

import app.link.ChannelStreams
import java.util.concurrent.atomic.AtomicInteger

/**
 * Waits out the handshake time limit next to LinkHandshake.runWithHandshakeGuard. State 0 means
 * undecided: if the limit passes first, the watchdog claims it (2) and closes the pipe, so the
 * blocked handshake read fails. An interrupt means the handshake finished first.
 */
class HandshakeWatchdog(
    private val timeoutMs: Long,
    private val state: AtomicInteger,
    private val pipe: ChannelStreams,
) : Runnable {
    override fun run() {
        try {
            Thread.sleep(timeoutMs)
        } catch (_: InterruptedException) {
            return
        }
        if (state.compareAndSet(0, 2)) runCatching { pipe.close() }
    }
}
