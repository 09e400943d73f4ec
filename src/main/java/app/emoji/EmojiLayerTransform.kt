/*
 * Poses an emoji's graphics layer on each draw. applyMotion fills the reused motion object from
 * phase and a wobble-shifted time. The offsets are then scaled by the layer size, rotation is
 * copied, and scale is multiplied by a spring factor that overshoots while scaleProgress is below
 * 1.
 */
package app.emoji

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.TransformOrigin

/** Слой эмодзи: поза из [EmojiAnimations.applyMotion] и пружинный масштаб появления. */
internal class EmojiLayerTransform(
    private val emoji: EmojiKind,
    private val phase: MutableFloatState,
    private val baseOffset: Float,
    private val wobble: MutableFloatState,
    private val motion: EmojiTransform,
    private val scaleProgress: MutableFloatState,
    private val rotates: Boolean,
) : ((androidx.compose.ui.graphics.GraphicsLayerScope) -> Unit) {

    override fun invoke(layer: androidx.compose.ui.graphics.GraphicsLayerScope): Unit {
        val p = phase.floatValue
        val t = baseOffset + wobble.floatValue * 0.8f
        // поза пишется в переиспользуемый объект motion
        EmojiAnimations.applyMotion(emoji, p, t, motion)
        val su = scaleProgress.floatValue
        // This is back-out easing remapped to the range 0.35 to 1. At su=0, x=-1 gives 0, so the
        // factor is 0.35. At su=0.8, x=-0.2 gives about 1.03, a slight overshoot. From su=1 upward
        // the factor stays 1.
        val springMul = if (su >= 1f) 1f
                        else { val x = su - 1f
                               (1.70158f * x * x + (2.70158f * x * x * x + 1f)) * 0.65f + 0.35f }
        layer.translationX = layer.size.width * motion.offsetX
        layer.translationY = layer.size.height * motion.offsetY
        layer.rotationZ = motion.rotation
        layer.scaleX = motion.scaleX * springMul
        layer.scaleY = motion.scaleY * springMul
        layer.transformOrigin = TransformOrigin(0.5f, 0.68f)
        // Offscreen compositing applies only to rotating COOL, ANGRY and COLD, the kinds
        // EmojiOverlayDraw tints with SrcAtop.
        if (rotates && (emoji == EmojiKind.COOL ||
                        emoji == EmojiKind.ANGRY ||
                        emoji == EmojiKind.COLD)) {
            layer.compositingStrategy = CompositingStrategy.Offscreen
        }
    }

}
