/*
 * Keeps one session's lifecycle state in a volatile field, with a shared table of the states each
 * state may move to; the table is one immutable map in the companion, built once for all holders.
 */
package lios

/** The lifecycle state of a session; AppSession.advance changes it under the holder's lock. */
class LifecycleHolder(@Volatile var state: LifecycleState) {
    /**
     * A worked case from the table: RUNNING cannot go straight to CLOSED but needs two steps,
     * RUNNING to CLOSING to CLOSED, while CREATED and PREPARING may close at once, and CRASHED
     * leads only to RESTARTING or CLOSED.
     */
    companion object {
        /** The legal edges of the lifecycle; CLOSED is final. */
        val transitions: Map<LifecycleState, Set<LifecycleState>> = mapOf(
            LifecycleState.CREATED to setOf(LifecycleState.PREPARING, LifecycleState.CLOSING, LifecycleState.CLOSED, LifecycleState.CRASHED),
            LifecycleState.PREPARING to setOf(LifecycleState.RUNNING, LifecycleState.CLOSING, LifecycleState.CLOSED, LifecycleState.CRASHED),
            LifecycleState.RUNNING to setOf(LifecycleState.PAUSED, LifecycleState.RESTARTING, LifecycleState.CLOSING, LifecycleState.CRASHED),
            LifecycleState.PAUSED to setOf(LifecycleState.RUNNING, LifecycleState.CLOSING, LifecycleState.CRASHED),
            LifecycleState.RESTARTING to setOf(LifecycleState.PREPARING, LifecycleState.RUNNING, LifecycleState.CLOSING, LifecycleState.CRASHED),
            LifecycleState.CLOSING to setOf(LifecycleState.CLOSED, LifecycleState.CRASHED),
            LifecycleState.CLOSED to emptySet(),
            LifecycleState.CRASHED to setOf(LifecycleState.RESTARTING, LifecycleState.CLOSED),
        )
    }
}
