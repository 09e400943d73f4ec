package gesture

import keyboard.Point as PathPoint
import keyboard.PathShapes
import media.KeyRing
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * Classifies a stream of [PointerSample]s into chat-action gestures.
 *
 * Maintains a small state machine ([GesturePhase]) and a short sample
 * buffer used for direction and shape classification.
 *
 * @param map The gesture map to resolve directions against.
 * @param t   Detection thresholds (activation distance, progress scale,
 *            commit distance, loop size).
 */

class GestureRecognizer(
    private val map: GestureMap,
    t: DetectorThresholds,
) {
    /**
     * Kept public so callers can read the thresholds this recognizer was built with.
     */
    val settings: DetectorThresholds = t

    /**
     * Sample buffer used for direction, reversal and shape checks; direction is taken between its
     * first and last points.
     */
    var path = KeyRing(4, false)
    var state = GestureState(GesturePhase.IDLE, null, null)
    var armed = false
    var armTime = -1L
    var pastThreshold = false
    var currentAction: ChatAction? = null

    /**
     * Feeds one pointer sample and returns the resulting state.
     *
     * While idle the current state is returned unchanged.
     *
     * @param p The sample.
     * @return The new [GestureState].
     */
    public fun update(p: PointerSample): GestureState {
        // Samples fed while idle are dropped rather than buffered.
        if (state.phase == GesturePhase.IDLE) return state
        path.add(p)
        val s = settings
        val dx = path.points.last().x - path.points.first().x
        val vdy = path.verticalDelta()

        val distance = hypot(dx.toDouble(), vdy.toDouble()).toFloat()
        // Once set, this flag is never cleared anywhere in this class.
        if (distance >= s.commitDistance || path.reversals >= 2) pastThreshold = true

        // Resolve the action under the current finger position.
        val resolved = resolve(dx, vdy, s)

        // A TICK plays whenever the resolved action changes, including the change from no action
        // to one; RELEASE plays only when an action is lost.
        val cue = when {
            resolved == null -> {
                val hadAction = currentAction != null
                currentAction = null
                armed = false
                armTime = -1L
                if (hadAction) GestureCue.RELEASE else null
            }

            // Switching action restarts the arm timer, so the hold delay starts again for the new
            // action.
            resolved.first != currentAction -> {
                currentAction = resolved.first
                armed = false
                armTime = -1L
                GestureCue.TICK
            }

            else -> null
        }

        if (resolved == null) {
            state = GestureState(GesturePhase.TRACKING, null, cue)
            return state
        }

        val (action, progress) = resolved
        // Progress may run past 1 internally but is capped at 1.5; the intent reports at most 1.
        // For example, length 120 with scale 80 gives 1.5, reported as 1.
        val clamp = progress.coerceIn(0f, 1.5f)

        var cueOut = cue
        if (clamp >= 1f) {
            // The timer starts at the first sample at full progress, and arming needs a later
            // sample at least ARM_DELAY_MS after it.
            if (armTime < 0) armTime = p.time
            if (!armed && p.time - armTime >= ARM_DELAY_MS) {
                armed = true
                cueOut = GestureCue.CONFIRM
            }
        } else {
            // Dropping below full progress disarms and resets the timer, so a fresh hold is
            // needed.
            if (armed) cueOut = GestureCue.RELEASE
            armed = false
            armTime = -1L
        }

        val phase = if (armed) GesturePhase.ARMED else GesturePhase.RECOGNISED
        val intent = GestureIntent(action, clamp.coerceAtMost(1f), armed)
        state = GestureState(phase, intent, cueOut)
        return state
    }

    /** Resolves an action + progress from the current buffer and vector. */
    private fun resolve(dx: Float, vdy: Float, s: DetectorThresholds): Pair<ChatAction, Float>? {
        val pts = path.points
        if (pts.size < 2) return null
        val length = hypot(dx.toDouble(), vdy.toDouble()).toFloat()
        val activation = s.minDistance

        // Shapes and direction swipes: only while the path has fewer than two reversals.
        if (path.reversals < 2) {
            val trail = pts.map { PathPoint(it.x, it.y) }
            // Shape checks need at least six buffered points. A matched shape reports progress 1
            // at once, before any distance check.
            if (trail.size >= 6) {
                map.lShape?.let { a ->
                    if (PathShapes.isHook(trail, s.loopSize, s.loopSize, -Float.MAX_VALUE)) return a to 1f
                    // The L-shape is tested again with the trail mirrored through the origin, so
                    // the reversed stroke also matches.
                    if (PathShapes.isHook(trail.map { PathPoint(-it.x, -it.y) }, s.loopSize, s.loopSize, -Float.MAX_VALUE)) return a to 1f
                }
                map.circle?.let { a ->
                    if (PathShapes.isLoop(s.loopSize / LOOP_FRACTION, trail)) return a to 1f
                }
            }
            if (length < activation) return null
            val dir = dir(dx, vdy)
            val action = map.directions[dir] ?: return null
            // For example, length 40 with scale 80 gives progress 0.5.
            return action to (length / s.scale)
        }

        // Two or more reversals: only the two-fingers-up swipe is considered.
        map.twoFingersUp?.let { a ->
            val up = -vdy
            // Up must reach the activation distance, and sideways drift may be at most 0.7 times
            // the upward travel.
            if (up >= activation && abs(dx) <= up * 0.7f) return a to (up / s.scale)
        }
        return null
    }

    /** Maps a displacement to one of eight 45° sectors, starting at right. */
    private fun dir(dx: Float, vdy: Float): GestureDirection =
        when (((Math.toDegrees(atan2(vdy.toDouble(), dx.toDouble())) + 360.0 + 22.5) % 360.0 / 45.0).toInt()) {
            0 -> GestureDirection.RIGHT
            1 -> GestureDirection.DOWN_RIGHT
            2 -> GestureDirection.DOWN
            3 -> GestureDirection.DOWN_LEFT
            4 -> GestureDirection.LEFT
            5 -> GestureDirection.UP_LEFT
            6 -> GestureDirection.UP
            else -> GestureDirection.UP_RIGHT
        }

    companion object {
        /** Hold at full progress this long before the gesture arms. */
        private const val ARM_DELAY_MS = 60L

        /** Divisor applied to the loop size before loop detection. */
        private const val LOOP_FRACTION = 0.16f
    }
}
