/*
 * Exposes animating a float Animatable to 0f as a suspend function of a coroutine scope, so it can
 * be passed wherever such a suspending block is expected.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope as EffectScope

/**
 * Анимирует [animatable] к нулю.
 */
class AnimateToZeroSuspend(
    private val animatable: Animatable<Float, AnimationVector1D>,
) : suspend (EffectScope) -> Unit {
    /**
     * The scope argument is not used; the call suspends until animateTo finishes.
     */
    override suspend fun invoke(p1: EffectScope) {
        animatable.animateTo(0f)
    }
}
