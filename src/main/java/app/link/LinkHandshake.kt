package app.link

import app.guard.HandshakeWatchdog
import java.net.SocketTimeoutException
import java.util.Base64
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object LinkHandshake {

    val magicBytes: ByteArray = "KLH2".toByteArray(Charsets.US_ASCII)

    val secureRandom = java.security.SecureRandom()

    val primaryLabel: String =
        String(Base64.getDecoder().decode("a2FybWEtbGluay8yL3Byb29mLw=="), Charsets.US_ASCII)

    val secondaryLabel: String =
        String(Base64.getDecoder().decode("a2FybWEtbGluay8yL2Nvbm5lY3Rpb24="), Charsets.US_ASCII)

    // HMAC-SHA256 keyed with the receiver over the ASCII label followed by the parts
    fun ByteArray.hmacSha256(label: String, vararg parts: ByteArray): ByteArray {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(this, "HmacSHA256"))
        mac.update(label.toByteArray(Charsets.US_ASCII))
        parts.forEach { mac.update(it) }
        return mac.doFinal()
    }

    fun handshakeTimeout(timeoutMs: Long): SocketTimeoutException =
        SocketTimeoutException("вторая сторона не ответила за ${timeoutMs / 1000.0} с")

    // Runs block while a watchdog thread waits; whoever claims the state first wins,
    // so a block finishing after the watchdog fired ends in a timeout
    fun <T> runWithHandshakeGuard(pipe: ChannelStreams, timeoutMs: Long, block: () -> T): T {
        val state = AtomicInteger(0)
        // As a daemon thread, a waiting watchdog never keeps the process alive.
        val watchdog = Thread(
            HandshakeWatchdog(timeoutMs, state, pipe),
            "nimbrel-link-handshake-guard",
        ).apply { isDaemon = true; start() }
        try {
            val value = block()
            // Setting 0 to 1 claims the outcome before the watchdog can; the interrupt only wakes
            // the watchdog early, it decides nothing.
            if (state.compareAndSet(0, 1)) {
                watchdog.interrupt()
                return value
            }
            // The watchdog claimed the state first, so a result that arrived late is dropped and
            // reported as a timeout.
            throw handshakeTimeout(timeoutMs)
        } catch (e: Exception) {
            if (state.compareAndSet(0, 1)) {
                watchdog.interrupt()
                throw e
            }
            // After the watchdog fired, any failure is reported as the timeout and the original
            // exception is discarded.
            throw handshakeTimeout(timeoutMs)
        }
    }

}
