package app.background

/** Why a task or an app session was stopped; kept on the task and shown in its description. */
enum class StopReason {
    COMPLETED,
    CANCELLED,
    CRASHED,
}
