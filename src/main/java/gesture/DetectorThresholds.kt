package gesture

/**
 * Distances, in pixels, that GestureRecognizer classifies a gesture with.
 *
 * @property minDistance    Activation distance: a shorter swipe resolves to no action.
 * @property scale          Swipe length that gives full progress (progress = length / scale).
 * @property commitDistance Movement past which the gesture no longer counts as a tap.
 * @property loopSize       Smallest span of a circle drawn for the radial menu.
 */
data class DetectorThresholds(
    val minDistance: Float,
    val scale: Float,
    val commitDistance: Float,
    val loopSize: Float,
)
