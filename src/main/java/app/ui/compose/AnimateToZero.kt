/*
 * Animates a shared float Animatable back to zero with the default spring, suspending until that
 * animation ends or is cancelled.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

private class AnimateToZero(
    private val animatable: Animatable<Float, AnimationVector1D>
) {
    suspend fun animateToZero() {
        animatable.animateTo(targetValue = 0f)
    }
}
