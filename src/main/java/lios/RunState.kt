package lios

/**
 * The coarse run state of a sandboxed app session, derived from its lifecycle: PAUSED still counts
 * as RUNNING and CLOSING as CLOSED (see AppSession.advance).
 */
enum class RunState {
    STARTING,
    RUNNING,
    CLOSED,
    CRASHED,
}
