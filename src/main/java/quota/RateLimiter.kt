package quota

/**
 * Byte-rate limit for a sandbox's network frames: [kbps] kilobits per second, refilled
 * continuously up to one second's worth. [usedBytes] and [usedCalls] count what was let through.
 */
class RateLimiter(val kbps: Int, private val clock: () -> Long) {
    var usedBytes = 0L
    var usedCalls = 0

    // bytes per second: 1 kbit/s = 125 bytes/s
    private val capacity = kbps * 125.0
    private var tokens = capacity
    private var last = clock()

    @Synchronized
    fun allow(bytes: Int): Boolean {
        val now = clock()
        // the clock counts nanoseconds
        tokens = minOf(capacity, tokens + (now - last) * capacity / 1_000_000_000.0)
        last = now
        if (bytes > tokens) return false
        tokens -= bytes
        usedBytes += bytes
        usedCalls++
        return true
    }
}
