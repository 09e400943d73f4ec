/*
 * Squeezes the scale to 0.90 over 80 ms, then springs it with low damping to 1.06, where this call
 * leaves it.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

suspend fun ScaleBounceAnimation2(scale: Animatable<Float, *>) {
    scale.animateTo(0.90f, tween(durationMillis = 80))
    scale.animateTo(
        1.06f, spring(
            dampingRatio = 0.45f,
            stiffness = 900f,
        )
    )
}
