package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Dp
import kotlin.jvm.functions.Function1

/**
 * A single class drives several graphics-layer animations, chosen by branch. factor means
 * something different in each one.
 */
internal class GraphicsLayerAnimator(private val value: Animatable<Float, AnimationVector1D>, private val factor: Float, private val branch: Int) : Function1<GraphicsLayerScope, Unit>
{
    constructor(factor: Float, value: Animatable<Float, AnimationVector1D>) : this(value, factor, 0)

    override fun invoke(scope: GraphicsLayerScope) {
        when (branch) {
            0 -> {
                // Scale goes from 0.4 times the value at factor 0 up to the full value at factor
                // 1.
                val scale       = value.value * (0.4f + factor * 0.6f)
                scope.scaleX    = scale
                scope.scaleY    = scale
                scope.alpha     = factor
                // Rotation goes from -90 degrees at factor 0 to 0 degrees at factor 1.
                scope.rotationZ = -90f * (1f - factor)
            }

            1 -> {
                scope.alpha        = value.value
                scope.rotationZ    = value.value * factor
                val remaining      = 1f - value.value
                // The layer starts 18 dp higher and settles as the value reaches 1. At 0.5 the
                // offset is -9 dp.
                scope.translationY = with(scope) { Dp(-18f).toPx() } * remaining
                // Scale goes from 0.7 at a value of 0 to 1.0 at a value of 1.
                scope.scaleX       = value.value * 0.3f + 0.7f
                scope.scaleY       = value.value * 0.3f + 0.7f
            }

            else -> {
                val current     = value.value
                // Alpha is clamped because the product of factor and the current value can fall
                // outside 0 to 1.
                scope.alpha     = (factor * current).coerceIn(0f, 1f)
                // Scale goes from 0.85 at 0 to 1.0 at 1.
                val scale       = current * 0.15f + 0.85f
                scope.scaleX    = scale
                scope.scaleY    = scale
            }
        }
    }
}
