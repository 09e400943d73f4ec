/*
 * Plays a press bounce on a scale Animatable: squash, spring overshoot, then settle back to rest.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

internal suspend fun pressAnimation(
    scaleAnimatable: Animatable<Float, AnimationVector1D>,
    reduceMotion: Boolean,
    delayMs: Int,
    mode: EffectType,
) {
    // Start from the rest scale before playing the bounce.
    scaleAnimatable.snapTo(1f)
    // delayMs only gates the bounce here; zero or less skips it.
    if (reduceMotion || delayMs <= 0) return // reduced motion: no bounce
    if (mode == EffectType.NONE) return
    // Each animateTo suspends until finished, so the steps run in order: 0.80 over 75ms, an
    // underdamped spring up to 1.12, then 1 over 110ms.
    scaleAnimatable.animateTo(0.80f, tween(75))
    scaleAnimatable.animateTo(
        1.12f,
        spring(dampingRatio = 0.48f, stiffness = 760f),
    )
    scaleAnimatable.animateTo(1f, tween(110))
}
