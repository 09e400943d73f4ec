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

}
