/*
 * Animates the given value to 1f over a 620 ms tween, then marks the content visible and fires the
 * finish callback.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

internal suspend fun AnimateThenCallbackCoroutine(
    animatable: Animatable<Float, AnimationVector1D>,
    onFinished: () -> Unit,
    visible: MutableState<Boolean>,
) {
    animatable.animateTo(
        targetValue = 1f,
        animationSpec = tween(durationMillis = 620),
    )
    // This line runs only after animateTo returns normally, so visibility flips when the animation
    // ends.
    visible.value = true
    onFinished()
}
