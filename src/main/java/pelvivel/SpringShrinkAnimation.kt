/*
 * Springs scale to 0 with moderate damping and high stiffness, so it settles quickly. It suspends
 * until the spring comes to rest.
 */
package pelvivel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.SpringShrinkAnimation(scale: Animatable<Float, AnimationVector1D>) {
    scale.animateTo(
        0f,
        spring(dampingRatio = 0.6f, stiffness = 1500f)
    )
}
