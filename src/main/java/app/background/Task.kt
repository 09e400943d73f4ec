package app.background

/**
 * Задача: единица работы движка.
 *
 * Состояние меняется только через [transition].
 */
class Task(
    val id: Long,
    val appId: String,
    val trigger: BackgroundTrigger,
    var payload: String,
    /** Когда задача рождена (абстрактное время в мс). */
    val createdAt: Long,
) {
    var state: TaskState = TaskState.REGISTERED
        private set
    var reason: StopReason? = null
        private set
    var startedAt: Long = 0L       // when the task last entered RUNNING
    var runStart: Long = 0L        // when running started
    var runTime: Long = 0L         // accumulated run time
    var message: String = ""

    fun transition(
        next: TaskState,
        at: Long,
        reason: StopReason? = null,
        text: String = "",
    ): Boolean {
        // Only moves listed in TaskState.transitions for the current state are applied. Anything
        // else leaves the task unchanged and returns false.
        if (next !in TaskState.transitions.getValue(state)) return false
        // Leaving RUNNING adds the elapsed interval. For example, runStart 1000 and at 1600 adds
        // 600. A clock that went backwards adds 0.
        if (state == TaskState.RUNNING && runStart > 0) runTime += (at - runStart).coerceAtLeast(0L)
        if (state == TaskState.RUNNING) runStart = 0L
        if (next == TaskState.RUNNING) startedAt = at
        state = next
        // A null reason or an empty text keeps the previously stored value.
        if (reason != null) this.reason = reason
        if (text.isNotEmpty()) this.message = text
        return true
    }

    override fun toString(): String {
        val suffix = reason?.let { " ($it)" } ?: ""
        return "#$id $appId ${trigger.label} $state$suffix"
    }

}
