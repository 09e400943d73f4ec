/*
 * Draw callback that paints one step's animated effect by handing it to EffectRenderer, but only
 * while the effect is shown and its step is current.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

class EffectCanvasDrawer(
    private val isHidden: Boolean,
    private val step: Int,
    private val effect: EffectType,
    private val progress: Animatable<Float, AnimationVector1D>,
    private val primaryColor: Color,
    private val secondaryColor: Color,
    private val currentStep: MutableFloatState
) : Function1<DrawScope, Unit> {
    override fun invoke(scope: DrawScope) {
        if (isHidden || step <= 0 || effect == EffectType.NONE) return
        // Draws only when the shared current step equals this drawer's step, so drawers for other
        // steps stay blank.
        if (currentStep.floatValue != step.toFloat()) return
        val which = progress.value
        // At progress 1 the effect has fully faded, so drawing stops.
        if (which >= 1f) return
        EffectRenderer.drawEffect(scope, effect, which, primaryColor, step, secondaryColor)
    }
}
