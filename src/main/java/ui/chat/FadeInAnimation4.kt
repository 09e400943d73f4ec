/*
 * Same guards as EntranceAnimation, but when they pass it always animates 0 to 1 over a fixed 760
 * ms; snapping to 0 first restarts a finished fade.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

suspend fun FadeInAnimation4(
    skipAnimation: Boolean,
    delayMillis: Int,
    durationClass: EffectType,
    animatable: Animatable<Float, AnimationVector1D>
) {
    if (skipAnimation || delayMillis <= 0) return
    if (durationClass == EffectType.NONE) return
    animatable.snapTo(0f)
    animatable.animateTo(1f, tween(760, easing = FastOutSlowInEasing))
}
