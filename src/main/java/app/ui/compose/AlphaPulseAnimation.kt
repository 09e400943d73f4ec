/*
 * Runs a one-shot fade-in of a shared alpha value, which is skipped entirely when repeat is zero.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

private class AlphaPulseAnimation(
    private val repeat: Int,
    private val alpha: Animatable<Float, AnimationVector1D>,
) {
    suspend fun start() {
        if (repeat == 0) return
        // Jumping to 0 first makes every call replay the full fade, even if the alpha is
        // mid-animation.
        alpha.snapTo(0f)
        alpha.animateTo(1f, tween(900, easing = FastOutSlowInEasing))
    }
}
