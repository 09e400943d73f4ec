/*
 * Settles a horizontal shake on release: a leftward pull reaching the replacement distance flings
 * further left and fires the replacement callback, while a shorter pull springs back to zero.
 */
package app.camera2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.ShakeAnimationEffect(
    shakeX: Animatable<Float, AnimationVector1D>,
    replacementDistance: Float,
    onReplacementTriggered: () -> Unit,
    isAnimatingReplacement: MutableState<Boolean>
) {
    // Leftward offsets are negative: value -120 with distance 100 gives 120, so it animates to
    // -600 over 260 ms.
    val distance = -shakeX.value

    if (distance >= replacementDistance) {
        // 触发替换
        isAnimatingReplacement.value = true
        shakeX.animateTo(
            targetValue = -replacementDistance * 6f,
            animationSpec = tween(260)
        )

        onReplacementTriggered()
        // Snapping to 0 after the callback leaves the replaced content at rest before the flag
        // clears.
        shakeX.snapTo(0f)
        isAnimatingReplacement.value = false
    } else {
        shakeX.animateTo(
            0f,
            spring(dampingRatio = 0.55f, stiffness = 500f)
        )
    }
}
