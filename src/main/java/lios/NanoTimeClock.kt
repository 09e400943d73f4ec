/*
 * Supplies monotonic nanosecond time as a function value through the shared companion instance.
 */
package lios

/** Монотонные часы (System.nanoTime). */
internal class NanoTimeClock : () -> Long {
    override operator fun invoke(): Long = System.nanoTime()

    companion object {
        @JvmField val instance = NanoTimeClock()
    }
}
