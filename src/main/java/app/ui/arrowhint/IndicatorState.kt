package app.ui.arrowhint

/** What the send button shows around its icon: nothing, the sending spinner, a warning or an error. */
enum class IndicatorState {
    Idle,
    Sending,
    Warning,
    Error
}
