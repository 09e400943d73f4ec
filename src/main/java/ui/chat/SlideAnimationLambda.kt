/*
 * Runs one slide step on the shared offset and page index. When not expanded, it returns the
 * offset to 0, either at once when skipAnimation is set or over 220 ms. When expanded, it moves
 * the offset to the exit side over 190 ms, then advances the page and recenters.
 */
package ui.chat

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope

class SlideAnimationLambda(
    private val expanded: Boolean,
    private val fromOffset: Float,
    private val travelDistance: Float,
    private val skipAnimation: Boolean,
    private val pageCount: Int,
    private val offsetState: MutableFloatState,
    private val indexState: MutableIntState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!expanded) {
            if (skipAnimation) {
                offsetState.floatValue = 0f
                return
            }

            animate(
                initialValue = fromOffset,
                targetValue = 0f,
                animationSpec = tween(
                    durationMillis = 220,
                    easing = FastOutSlowInEasing
                ),
                block = AnimationUpdateLambda(offsetState, 2)
            )
            return
        }

        // The sign of fromOffset picks the exit side, and an offset of 0 exits toward
        // -travelDistance.
        val exitTarget = if (fromOffset > 0f) travelDistance else -travelDistance
        if (!skipAnimation) {
            animate(
                initialValue = fromOffset,
                targetValue = exitTarget,
                animationSpec = tween(
                    durationMillis = 190,
                    easing = LinearOutSlowInEasing
                ),
                block = AnimationUpdateLambda(offsetState, 1)
            )
        }

        // This also runs when skipAnimation skips the slide. The index wraps modulo pageCount,
        // which must be positive: with 3 pages, index 2 becomes 0.
        indexState.intValue = (indexState.intValue + 1) % pageCount
        offsetState.floatValue = 0f
    }
}
