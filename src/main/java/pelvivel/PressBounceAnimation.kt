/*
 * Plays press feedback on a float. It shrinks the value to 0.93 over 80 ms, then springs it back
 * to 1 with a damping ratio of 0.4, so it overshoots slightly before settling.
 */
package pelvivel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

private suspend fun pressBounceAnimation(animatable: Animatable<Float, AnimationVector1D>) {
    // Сжатие
    animatable.animateTo(
        targetValue = 0.93f,
        animationSpec = tween(durationMillis = 80)
    )
    // Возвращение с лёгким отскоком "назад" — spring
    animatable.animateTo(
        targetValue = 1f,
        animationSpec = spring(
            dampingRatio = 0.4f,
            stiffness = 1500f
        )
    )
}
