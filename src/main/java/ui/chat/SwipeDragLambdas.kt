package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope
import kotlin.math.abs

// Coroutines that SwipeGestureLambda launches while a drag moves and when it ends.

/** Moves the horizontal offset to [target] at once, following the finger. */
class AnimateDragXLambda(
    private val animatedX: Animatable<Float, AnimationVector1D>,
    private val target: Float
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        animatedX.snapTo(target)
    }
}

/** Moves the vertical offset to [target] at once, following the finger. */
class AnimateDragYLambda(
    private val animatedY: Animatable<Float, AnimationVector1D>,
    private val target: Float
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        animatedY.snapTo(target)
    }
}

/**
 * End of a horizontal drag: past [dragLimit] either way, and with swipe actions allowed, it fires
 * [triggerHaptic]; the offset then springs back to 0.
 */
class DragEndXLambda(
    private val endOffsetX: Float,
    private val dragLimit: Float,
    private val triggerHaptic: () -> Unit,
    private val canSwipeActions: () -> Boolean,
    private val animatedX: Animatable<Float, AnimationVector1D>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (abs(endOffsetX) >= dragLimit && canSwipeActions()) {
            triggerHaptic()
        }
        animatedX.animateTo(0f, spring(dampingRatio = 0.7f))
    }
}

/**
 * End of a vertical drag: with swipe actions on, past [dragLimit] upwards it calls [onSwipeLeft],
 * downwards [onSwipeRight]; a shorter drag calls [onReleaseCancel]. The offset then springs back
 * to 0.
 */
class DragEndYLambda(
    private val endOffsetY: Float,
    private val dragLimit: Float,
    private val animatedY: Animatable<Float, AnimationVector1D>,
    private val swipeActionsEnabled: Boolean,
    private val onSwipeLeft: () -> Unit,
    private val onSwipeRight: () -> Unit,
    private val onReleaseCancel: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when {
            swipeActionsEnabled && endOffsetY <= -dragLimit -> onSwipeLeft()
            swipeActionsEnabled && endOffsetY >= dragLimit -> onSwipeRight()
            else -> onReleaseCancel()
        }
        animatedY.animateTo(0f, spring(dampingRatio = 0.7f))
    }
}
