/*
 * Per-frame callback that advances a velocity by the sum of a decaying damping term and an
 * impulse, scaled by seconds elapsed since the previous frame held in the shared lastTime.
 */
package app.ui.compose

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

class FrameUpdateListener(
    private val lastTime: Ref.LongRef,
    private val active: Boolean,
    private val strength: Float,
    private val paused: MutableState<Boolean>,
    private val velocity: MutableFloatState,
    private val damping: MutableFloatState
) : Function1<Long, Unit> {
    override operator fun invoke(frameTime: Long) {
        // Delta is zero on the first frame, when lastTime is 0, and is capped at 0.05 s, so a 300
        // ms stall still counts as 0.05.
        val delta = if (lastTime.element == 0L) 0f else {
            (frameTime - lastTime.element) / 1_000_000_000f
        }.coerceAtMost(0.05f)
        // Updated even while paused, so resuming doesn't produce one large delta.
        lastTime.element = frameTime

        if (!paused.value) {
            // Active mode uses 30% of strength, so a strength of 10 gives an impulse of 3.
            val impulse = if (active) strength * 0.3f else strength
            velocity.floatValue = velocity.floatValue + (damping.floatValue + impulse) * delta
            damping.floatValue = damping.floatValue * 0.94f
        }
    }
}
