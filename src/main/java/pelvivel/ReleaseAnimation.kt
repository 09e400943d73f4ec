/*
 * Springs the value back to 1.0 with damping ratio 0.35 and stiffness 1500, so it overshoots
 * before settling.
 */
package pelvivel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

suspend fun ReleaseAnimation(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.animateTo(1.0f, spring(0.35f, 1500.0f))
}
