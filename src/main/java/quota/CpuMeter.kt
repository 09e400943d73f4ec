package quota

/**
 * Holds a sandbox to its CPU share: while the module runs (a slice), [sample] compares the thread
 * CPU time used in the slice with the wall time passed and sleeps through [sleeper] when the
 * share is above [budget] percent. [cpuUsedNanos] and [wallUsedNanos] add up all slices.
 */
class CpuMeter(
    var budget: Int,
    cpuSource: () -> Any,
    val wallClock: () -> Long,
    private val sleeper: (Any?) -> Any?,
) {
    /** Thread CPU time, nanoseconds. */
    val cpuClock: () -> Long = { (cpuSource() as Number).toLong() }
    var wallStart = 0L
    var sliceCpuStart = 0L
    var inSlice = false
    var cpuUsedNanos = 0L
    var wallUsedNanos = 0L
    var throttlePercent = 0
    var throttleSince = 0L

    fun begin(now: Long) {
        wallStart = now
    }

    fun end(now: Long) {
        wallUsedNanos += now - wallStart
        if (inSlice) cpuUsedNanos += cpuClock() - sliceCpuStart
    }

    fun sample() {
        if (!inSlice) return
        val now = wallClock()
        val wall = now - wallStart
        // under 10 ms the share says nothing yet
        if (wall < 10_000_000L) return
        val cpu = cpuClock() - sliceCpuStart
        throttlePercent = (cpu * 100 / wall).toInt()
        throttleSince = now
        if (throttlePercent > budget) {
            // sleep until the slice's CPU time is budget percent of its wall time
            val sleepMs = (cpu * 100 / budget.coerceAtLeast(1) - wall) / 1_000_000L
            if (sleepMs > 0) sleeper(sleepMs)
        }
    }
}
