package quota

/**
 * Counts a sandbox's concurrent tasks: [active] capability requests in flight plus one when the
 * timer is [armed]; together they may not reach [max].
 */
class TaskGate(val max: Int) {
    var active = 0
    var armed = false
}
