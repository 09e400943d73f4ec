package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.abs

/**
 * Finishes a swipe gesture from the drag offset already held in offsetAnimatable. Run as a suspend
 * lambda from a coroutine, it suspends until the animation ends. The caller owns the page state
 * and learns the new page only through onPageChanged.
 */
class SwipeSnapAnimation(
    val offsetAnimatable: Animatable<Float, AnimationVector1D>,
    val threshold: Float,
    val pageCount: Int,
    val haptics: HapticFeedback,
    val inputScope: PointerInputScope,
    val onPageChanged: (Int) -> Unit,
    val startPage: Int
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    // Past the threshold the content flies off-screen and the page changes; otherwise it springs back.
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        val v = offsetAnimatable.value
        // With one page or fewer the offset always springs back.
        if (abs(v) > threshold && pageCount > 1) {
            haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            val screenW = inputScope.size.width
            val target = (if (v > 0f) screenW else -screenW) * 1.4f
            offsetAnimatable.animateTo(target, tween(220, 0))
            // A negative offset advances the page; modulo wraps both ways, so startPage 0 of 3
            // swiped right gives (0-1+3)%3 = 2.
            val next = if (v < 0f) (startPage + 1) % pageCount else (startPage - 1 + pageCount) % pageCount
            onPageChanged(next)
            offsetAnimatable.snapTo(0f)
        } else {
            offsetAnimatable.animateTo(0f, spring(dampingRatio = 0.6f, stiffness = 1500f))
        }
    }
}
