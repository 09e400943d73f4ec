/*
 * Turns each pointer gesture into a drag locked to one axis. The first pointer is followed until
 * it moves past touch slop. Each later move snaps that axis's animatable to a clamped running
 * offset. On release the matching settle animation for that axis is launched. Offsets start from
 * zero for every gesture.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.hypot

suspend fun PointerInputScope.SwipeGestureLambda(
    dragLimit: Float,
    coroutineScope: CoroutineScope,
    animatedX: Animatable<Float, AnimationVector1D>,
    animatedY: Animatable<Float, AnimationVector1D>,
    triggerHaptic: () -> Unit,
    canSwipeActions: () -> Unit,
    swipeActionsEnabled: Boolean,
    onSwipeLeft: () -> Unit,
    onSwipeRight: () -> Unit,
    onReleaseCancel: () -> Unit
) {
    val touchSlop = viewConfiguration.touchSlop
    // Drags may overshoot to 1.8 times the limit, e.g. a limit of 100 px allows -180 to 180.
    val dragCap = dragLimit * 1.8f

    awaitEachGesture {
        // Also starts on a down already consumed by a child.
        val down = awaitFirstDown(requireUnconsumed = false)
        // 0 = axis not decided yet, 1 = horizontal, 2 = vertical
        var dragAxis = 0
        var endOffsetX = 0f
        var endOffsetY = 0f

        // Raw totals, used only to pick the axis.
        var accumulatedX = 0f
        var accumulatedY = 0f

        while (true) {
            val event = awaitPointerEvent()
            val change = event.changes.firstOrNull { it.id == down.id }
            // If no axis was chosen, as for a tap or a move within slop, release launches nothing.
            if (change == null || !change.pressed) {
                when (dragAxis) {
                    // Each value is passed boxed in a new FloatRef. Horizontal release gets the
                    // threshold animation with the haptic callback; vertical release gets the
                    // bounce with the swipe callbacks.
                    1 -> coroutineScope.launch { SwipeThresholdAnimation(Ref.FloatRef().also { it.element = endOffsetX },dragLimit,triggerHaptic,canSwipeActions,animatedX).run() }
                    2 -> coroutineScope.launch { offsetBounceAnimation(Ref.FloatRef().also { it.element = endOffsetY },dragLimit,animatedY,swipeActionsEnabled,onSwipeLeft,onSwipeRight,onReleaseCancel) }
                }
                break
            }

            val delta = change.positionChange()
            accumulatedX += delta.x
            accumulatedY += delta.y

            if (dragAxis == 0) {
                val distance = hypot(accumulatedX, accumulatedY)
                if (distance > touchSlop) {
                    // Ties go horizontal, e.g. totals (9, -9) beyond slop lock to 1; once chosen
                    // the axis stays for the rest of the gesture.
                    dragAxis = if (abs(accumulatedX) >= abs(accumulatedY)) {
                        1
                    } else {
                        2
                    }
                }
            }

            when (dragAxis) {
                1 -> {
                    // Consuming keeps parent scrolling from also acting on this move. Movement
                    // from before the axis was chosen is never added, so the offset trails the
                    // finger by that amount.
                    change.consume()
                    endOffsetX = (endOffsetX + delta.x).coerceIn(-dragCap, dragCap)
                    // A new coroutine is launched for every move event to snap to the latest
                    // offset.
                    coroutineScope.launch { SnapToAnimationLambda(animatedX,endOffsetX).run() }
                }
                2 -> {
                    change.consume()
                    endOffsetY = (endOffsetY + delta.y).coerceIn(-dragCap, dragCap)
                    coroutineScope.launch { SnapToAnimationLambda(animatedY,endOffsetY).run() }
                }
            }
        }
    }
}
