package lios

import kotlin.collections.ArrayDeque

/**
 * Holds up to 12 request timestamps within a 10-second window.
 */
class RequestWindow {
    private val maxSize = 12
    private val timeoutMs = 10000L
    private val clock: () -> Long = SystemClock3
    private val timestamps = ArrayDeque<Long>()

    /** Whether one more request fits in the window now; a request that fits takes its place. */
    @Synchronized
    fun tryAcquire(): Boolean {
        val now = clock()
        while (timestamps.isNotEmpty() && now - timestamps.first() >= timeoutMs) timestamps.removeFirst()
        if (timestamps.size >= maxSize) return false
        timestamps.addLast(now)
        return true
    }
}
