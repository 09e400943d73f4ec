/*
 * Suspends the caller for the whole tween. A later animation on the same Animatable cancels this
 * one partway.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

/**
 * Анимирует значение Animatable до 1 за 120 мс.
 */
internal suspend fun FadeInAnimation2(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.animateTo(1f, tween(120))
}
