/*
 * Plays a one-shot bounce on the shared Animatable by snapping it to 0.82, then springing it back
 * to 1 with underdamped overshoot.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

internal class BounceAnimator(
    private val animatable: Animatable<Float, AnimationVector1D>,
) {
    suspend fun run() {
        animatable.snapTo(0.82f)
        animatable.animateTo(
            targetValue = 1f,
            animationSpec = spring(
                dampingRatio = 0.4f,
                stiffness = 550f,
            ),
        )
    }
}
