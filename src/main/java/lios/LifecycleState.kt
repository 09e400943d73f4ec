package lios

/** The lifecycle of a sandboxed app session; AppSession.advance moves it one legal edge at a time. */
enum class LifecycleState {
    CREATED,
    PREPARING,
    RUNNING,
    PAUSED,
    RESTARTING,
    CLOSING,
    CLOSED,
    CRASHED,
}
