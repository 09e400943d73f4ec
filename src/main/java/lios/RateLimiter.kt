package lios

class RateLimiter(flags: Int) {
    /**
     * Bit 0 of flags halves the per-second limit from 40 to 20.
     */
    private val limit = if ((flags and 1) != 0) 20 else 40
    private var count = 0

    private var windowStart = 0L
    private val clock: () -> Long = ClockMillis

    /** Whether one more message may pass now; asking takes the message's slot in the window. */
    val isOpen: Boolean get() = tryAcquire()

    @Synchronized fun tryAcquire(): Boolean {
        val time = clock()
        // Fixed one-second window: the count resets once 1000 ms have passed since the window
        // start.
        if (time - windowStart >= 1000L) {
            windowStart = time
            count = 0
        }
        if (count >= limit) return false
        count++
        return true
    }
}
