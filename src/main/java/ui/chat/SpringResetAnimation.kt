/*
 * Springs the value back to 0 with damping ratio 0.6, a slightly bouncy return.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

suspend fun SpringResetAnimation(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.animateTo(0.0f, spring(0.6f))
}
