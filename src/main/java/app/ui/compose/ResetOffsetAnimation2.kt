/*
 * Springs an Animatable offset back to Offset.Zero and suspends until the animation finishes.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.spring
import androidx.compose.ui.geometry.Offset

/**
 * Плавно возвращает смещение элемента к нулю упругой анимацией.
 */
suspend fun ResetOffsetAnimation2(animatable:Animatable<Offset, AnimationVector2D>) {
        // A damping ratio below 1 lets the offset overshoot zero slightly before it settles.
        animatable.animateTo(Offset.Zero,spring(dampingRatio = 0.55f, stiffness = 1_500f))
}
