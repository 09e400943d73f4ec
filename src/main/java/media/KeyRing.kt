package media

import gesture.PointerSample
import kotlin.math.abs
import kotlin.math.max

/**
 * The sample path of one composer gesture (GestureRecognizer.path), from the first down on.
 *
 * @param minStep A sample that moves less than this many pixels from the last kept one, with the
 *                same pointer count, is not kept, so jitter does not pile up in the path.
 * @param yUp     When true, [verticalDelta] counts upward movement as positive; false keeps
 *                screen coordinates (y grows down).
 */
class KeyRing(private val minStep: Int, private val yUp: Boolean) {
    private val samples = ArrayList<PointerSample>()

    /** The kept samples, oldest first. */
    val points: List<PointerSample> get() = samples

    /**
     * The most pointers pressed at once so far. GestureRecognizer reads two or more as a
     * multi-finger gesture: then only the two-fingers-up swipe is considered.
     */
    var reversals = 0
        private set

    fun add(p: PointerSample) {
        reversals = max(reversals, p.pointers)
        val last = samples.lastOrNull()
        if (last != null && last.pointers == p.pointers &&
            abs(p.x - last.x) < minStep && abs(p.y - last.y) < minStep
        ) return
        samples.add(p)
    }

    fun append(p: PointerSample) = add(p)

    /** Vertical travel from the first to the last kept sample. */
    fun verticalDelta(): Float {
        if (samples.isEmpty()) return 0f
        val dy = samples.last().y - samples.first().y
        return if (yUp) -dy else dy
    }
}
