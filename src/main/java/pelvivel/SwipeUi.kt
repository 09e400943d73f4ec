@file:JvmName("SwipeUi")

package pelvivel

import androidx.compose.ui.unit.IntSize
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import pelvivel.PelviVelView.PelviVelNodeView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
@JvmName("renderSwipeView")
fun PelviVelSwipeView(
    node: Swipe,
    theme: PelviVelTheme,
    onAction: (PelviVelAction) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val offsetX = remember { Animatable(0f) }
    val offsetY = remember { Animatable(0f) }
    val widthPx = remember { mutableFloatStateOf(1f) }
    val heightPx = remember { mutableFloatStateOf(1f) }
    // Any up or down action lets the swipe move on both axes; without one it moves sideways only.
    val vertical = node.up != null || node.down != null
    // Dragging (two axes when the swipe has an up or down action, else sideways) and its release
    // are SwipeGestureHandler, which settles through settleSwipe.
    var modifier: Modifier = Modifier.pointerInput(node) {
            SwipeGestureHandler(vertical, widthPx, heightPx, offsetX, node, offsetY, scope, onAction)
        }
        .then(
            node.hold?.let { action ->
                    Modifier.pointerInput(action) {
                        PelviVelTapGestureEffect(onAction as (Any?) -> Unit, node).invoke(this)
                    }
                } ?: Modifier,
        )
        .fillMaxWidth()
        // Floor of 1 keeps the rotation division and threshold products away from zero before
        // the first layout pass (SizeClampAction kind 0).
        .onSizeChanged(SizeClampAction(widthPx, heightPx, 0) as (IntSize) -> Unit)
        .graphicsLayer {
            translationX = offsetX.value
            translationY = offsetY.value
            // Tilt scales with horizontal travel: a drag of half the width gives 4 degrees, a full
            // width 8 degrees.
            rotationZ = (offsetX.value / widthPx.value) * 8f
            alpha = 1f
        }

    Column(modifier = modifier) {
        node.children.forEach { PelviVelNodeView(it, theme, onAction) }
    }
}

// Picks the action for the release position against the threshold,
// springs both offsets back to zero and dispatches the action, if any.
fun settleSwipe(
    widthPx: MutableFloatState,
    heightPx: MutableFloatState,
    offsetX: Animatable<Float, AnimationVector1D>,
    node: Swipe,
    offsetY: Animatable<Float, AnimationVector1D>,
    scope: CoroutineScope,
    onAction: (PelviVelAction) -> Unit,
) {
    val w = widthPx.floatValue
    val h = heightPx.floatValue
    val action = when {
        // Order sets priority: horizontal checks win over vertical, and left is tested before
        // right. With width 400 and threshold 0.3, release at -120 or less picks left.
        offsetX.value <= -w * node.threshold -> node.left
        offsetX.value >= w * node.threshold -> node.right
        offsetY.value <= -h * node.threshold -> node.up
        offsetY.value >= h * node.threshold -> node.down
        else -> null
    }
    // Both offsets spring back in parallel; the inner launch lets the X animation run while Y
    // animates in the outer coroutine.
    scope.launch {
        launch { offsetX.animateTo(0f, spring(0.78f, 420f)) }
        offsetY.animateTo(0f, spring(0.78f, 420f))
    }
    // The action fires right away, not after the spring-back finishes; a release under the
    // threshold dispatches nothing.
    action?.let(onAction)
}
