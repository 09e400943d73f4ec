package gesture

/**
 * A recognised gesture in flight.
 *
 * @property action  The action the gesture currently points at.
 * @property progress Progress towards arming, clamped to 0..1.
 * @property armed    True once the gesture has been held at full progress long enough to arm.
 */
public data class GestureIntent(
    val action: ChatAction,
    val progress: Float,
    val armed: Boolean,
)
