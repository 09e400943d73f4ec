/*
 * Springs an alpha Animatable up to 1f.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

/** Spring-анимация значения к 1f. */
suspend fun springAlphaAnimation(alpha: Animatable<Float, AnimationVector1D>) {
    // Damping below 1 lets the value briefly overshoot 1f before settling.
    alpha.animateTo(1f, spring(dampingRatio = 0.6f, stiffness = 600f))
}
