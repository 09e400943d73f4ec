package lios

import app.util.Effect

/**
 * The message limits of one session's cell: per-type size caps, a shared rate window and per-type
 * rate windows. Callers synchronize on the instance.
 */
class IpcLimiter(val limits: IpcLimits = IpcLimits.DEFAULT) {
    val timeSource: () -> Long = System::currentTimeMillis
    /** Arrival times of the messages in the last second, all types. */
    val recent = ArrayDeque<Long>()
    /** Arrival times per message type. */
    val perType = HashMap<String, ArrayDeque<Long>>()
    var violations = 0

    /** A message over a rate limit is dropped; after [IpcLimits.maxViolations] drops the cell is killed. */
    fun drop(reason: String): Effect {
        violations++
        return if (violations > limits.maxViolations) Kill("нарушений больше ${limits.maxViolations}: $reason") else Drop(reason)
    }
}
