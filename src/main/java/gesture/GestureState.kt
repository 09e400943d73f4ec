package gesture

/**
 * State snapshot produced for each sample.
 *
 * @property phase  Where the gesture is.
 * @property intent The recognised action + progress, or null when none.
 * @property cue    A feedback cue for this sample, or null.
 */
public data class GestureState(
    val phase: GesturePhase,
    val intent: GestureIntent?,
    val cue: GestureCue?,
)
