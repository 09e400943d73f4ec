package gesture

/**
 * A feedback cue of a gesture sample: the ticks while tracking and arming, the confirm and release
 * of an action, a flip of direction and the warning before a cancel.
 */
enum class GestureCue {
    TICK,
    ARMED_TICK,
    CONFIRM,
    RELEASE,
    POLARITY_FLIP,
    CANCEL_WARN
}
