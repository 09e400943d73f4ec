/*
 * Supplies a pointer-input block for horizontal swipes. It moves an Animatable offset with the
 * finger and springs it back to zero when the gesture ends, and when the gesture is cancelled. It
 * reports a dismiss only for a rightward release past a fixed distance.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SwipeDragLambda(
    private val density: Density,
    private val scope: CoroutineScope,
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val threshold: Int,
    private val haptic: HapticFeedback,
    private val onDismiss: (Int) -> Unit,
    private val maxSwipePx: Int,
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(pointerScope: PointerInputScope) {
        // The dismiss distance is 90dp converted to pixels, which is 180px at density 2.0.
        val dismissPx = with(density) { 90.dp.toPx() }
        pointerScope.detectHorizontalDragGestures(
            onDragEnd = {
                scope.launch {
                    // Only a positive offset counts, so a release at 200px with a 180px distance
                    // triggers the dismiss, while a leftward swipe never does.
                    if (offsetX.value > dismissPx) {
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        // The callback receives maxSwipePx, not the offset at release.
                        onDismiss(maxSwipePx)
                    }
                    // The offset springs back to zero even after a dismiss, so the row returns to
                    // place unless the callback removes it.
                    offsetX.animateTo(
                        targetValue = 0f,
                        animationSpec = spring(),
                    )
                }
            },
            onDragCancel = { scope.launch { offsetX.animateTo(0f, spring()) } },
            onHorizontalDrag = { _, dragAmount ->
                scope.launch {
                    // Each drag event adds its delta to the current offset in its own coroutine,
                    // and nothing clamps the value.
                    offsetX.snapTo(offsetX.value + dragAmount)
                }
            },
        )
    }
}
