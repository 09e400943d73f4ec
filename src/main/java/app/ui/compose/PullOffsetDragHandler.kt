/*
 * Handles each drag step of a pull gesture by consuming the pointer change, summing the delta, and
 * updating the shared SwipeAnimationState's progress, damped beyond 70 in either direction.
 * Reaching -70 sets isDragging and reaching +70 sets isAnimating, each with one long-press haptic.
 * A flag clears only once progress comes back inside ±55, so jitter near the threshold does not
 * repeat the haptic.
 */
package app.ui.compose

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

class PullOffsetDragHandler(
    private val totalOffset: Ref.FloatRef,
    private val dragState: SwipeAnimationState,
    private val haptics: HapticFeedback,
    private val scope: CoroutineScope
) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, delta: Float) {
        change.consume()
        // totalOffset keeps the undamped sum of deltas, while progress below is damped.
        totalOffset.element += delta
        val raw = dragState.progress.floatValue + delta

        // Past the threshold the offset grows with increasing resistance.
        fun rubber(value: Float, max: Float): Float {
            if (value <= max) return value
            val over = value - max
            // For value 105 and max 70, over is 35, giving 70 + 35·35/70 = 87.5. The added part
            // stays under 35, so the result stays below max + 35.
            return max + (35f * over / (over + 35f))
        }

        dragState.progress.floatValue = when {
            raw < 0f -> {
                val pushed = -raw
                -(if (pushed <= 70f) pushed else rubber(pushed, 70f))
            }
            raw > 0f -> {
                if (raw <= 70f) raw else rubber(raw, 70f)
            }
            else -> 0f
        }

        if (dragState.progress.floatValue <= -70f && !dragState.isDragging) {
            dragState.isDragging = true
            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        }
        if (dragState.progress.floatValue >= 70f && !dragState.isAnimating) {
            dragState.isAnimating = true
            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        }
        if (dragState.progress.floatValue > -55f) {
            dragState.isDragging = false
        }
        if (dragState.progress.floatValue < 55f) {
            dragState.isAnimating = false
        }
    }
}
