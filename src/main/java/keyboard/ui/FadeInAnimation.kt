/*
 * Animates the given Animatable to 1f over 380 ms with fast-out-slow-in easing, suspending until
 * it finishes or its coroutine is cancelled.
 */
package keyboard.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

internal suspend fun fadeInAnimation(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.animateTo(
        targetValue = 1f,
        animationSpec = tween(380, easing = FastOutSlowInEasing),
    )
}
