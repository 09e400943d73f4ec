/*
 * Springs offset back to 0 while a launched child springs scale to 0. The call returns once offset
 * settles, but the child may still be running in the caller's scope.
 */
package pelvivel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun CoroutineScope.SpringResetAnimation(
    offset: Animatable<Float, AnimationVector1D>,
    scale: Animatable<Float, AnimationVector1D>
) {
    launch { SpringShrinkAnimation(scale) }
    offset.animateTo(
        0f,
        spring(dampingRatio = 0.6f, stiffness = 1500f)
    )
}
