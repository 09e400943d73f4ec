/*
 * Settles a swipe: when collapsed, the offset springs back to zero and then calls onFinished if
 * runOnEnd is set; when expanded, it slides out to scale × 6 and submits the trimmed text.
 */
package app.camera2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

suspend fun animateSwipeJob(
    expanded: Boolean,
    offsetAnimatable: Animatable<Float, AnimationVector1D>,
    scale: Float,
    onTextSubmit: ((String) -> Unit)?,
    runOnEnd: Boolean,
    onFinished: (() -> Unit)?,
    textState: MutableState<String>
) {
    if (!expanded) {
        offsetAnimatable.animateTo(0f, spring(dampingRatio = 0.6f, stiffness = 420f))
        if (runOnEnd) {
            onFinished?.invoke()
        }
    } else {
        // animateTo suspends, so the text is submitted only after the 240 ms tween ends; for
        // example, scale 20 ends at offset 120.
        offsetAnimatable.animateTo(scale * 6f, tween(240))
        onTextSubmit?.invoke(textState.value.trim())
    }
}
