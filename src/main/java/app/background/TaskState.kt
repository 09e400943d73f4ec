package app.background

/** The states of a background task; [Task.transition] applies only the moves in [transitions]. */
enum class TaskState {
    REGISTERED,
    SCHEDULED,
    RUNNING,
    SUSPENDED,
    COMPLETED,
    FINISHED;

    companion object {
        /**
         * The legal moves from each state. A queued task (registered or scheduled) may be
         * cancelled straight to FINISHED; FINISHED is final, so finishing a task twice is refused.
         */
        val transitions: Map<TaskState, Set<TaskState>> = mapOf(
            REGISTERED to setOf(SCHEDULED, FINISHED),
            SCHEDULED to setOf(RUNNING, FINISHED),
            RUNNING to setOf(SUSPENDED, COMPLETED, FINISHED),
            SUSPENDED to setOf(SCHEDULED, RUNNING, FINISHED),
            COMPLETED to setOf(FINISHED),
            FINISHED to emptySet(),
        )
    }
}
