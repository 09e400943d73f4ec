/*
 * Snaps the value to 0.93, then springs it to 1 with damping ratio 0.4 and stiffness 600; a ratio
 * below 1 lets it overshoot before settling.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.BounceAnimation3(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.snapTo(0.93f)
    animatable.animateTo(
        1f,
        spring(
            dampingRatio = 0.4f,
            stiffness = 600f
        )
    )
}
