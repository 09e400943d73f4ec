/*
 * Tweens the float animatable to 300 over 200 ms, then calls onFinished; an interrupted animation
 * throws, skipping the callback.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween

suspend fun AnimateThenCallback(
    animatable: Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    onFinished: () -> kotlin.Unit
) {
    animatable.animateTo(300f, tween(durationMillis = 200))
    onFinished()
}
