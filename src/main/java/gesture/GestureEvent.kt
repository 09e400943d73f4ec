package gesture

/**
 * The outcome of a finished gesture: a committed action, a plain tap, or no action.
 */
public sealed class GestureEvent

/** Movement stayed below the threshold: the gesture counts as a tap. */
public object TapOutcome : GestureEvent()

/** The gesture crossed the threshold without arming an action. */
public object NoActionOutcome : GestureEvent()
