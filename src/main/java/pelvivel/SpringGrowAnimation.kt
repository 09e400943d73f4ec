/*
 * Springs scale to 1 with low damping and low stiffness, which gives a slow, bouncy settle. It
 * suspends until the spring comes to rest.
 */
package pelvivel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.SpringGrowAnimation(scale: Animatable<Float, AnimationVector1D>) {
    scale.animateTo(1f, spring(dampingRatio = 0.22f, stiffness = 200f))
}
