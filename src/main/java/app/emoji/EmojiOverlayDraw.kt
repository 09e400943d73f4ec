/*
 * Draws the emoji content, then tints it with a SrcAtop overlay so colour lands only on pixels
 * already drawn. ANGRY gets a pulsing red wash, COOL gets a periodic diagonal white glint, and
 * COLD gets a steady light-blue wash. Nothing extra is drawn when the overlay is inactive, hidden
 * or in STILL mode, or while pulse is not positive.
 */
package app.emoji

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import kotlin.math.PI
import kotlin.math.sin

/** Цветовой эффект поверх эмодзи в режиме SrcAtop. */
internal class EmojiOverlayDraw(
    private val active: Boolean,
    private val visible: Boolean,
    private val motion: AnimationMode,
    private val pulse: MutableFloatState,
    private val emoji: EmojiKind,
) : ((androidx.compose.ui.graphics.drawscope.ContentDrawScope) -> Unit) {

    override fun invoke(scope: androidx.compose.ui.graphics.drawscope.ContentDrawScope) {
        scope.drawContent()
        if (!active || !visible || motion == AnimationMode.STILL) return
        // The negated comparison also skips a NaN pulse.
        if (!(pulse.floatValue > 0f)) return
        val value = pulse.floatValue

        when (emoji) {
            EmojiKind.ANGRY -> {
                // A sine with a 0.7 s period is mapped into 0..1, so the alpha swings between 0
                // and 0.28.
                val n = sin(value * (2f * PI.toFloat()) / 0.7f) * 0.5f + 0.5f
                scope.drawRect(
                    color = Color(0xFFFF2A2A).copy(alpha = 0.28f * n),
                    blendMode = BlendMode.SrcAtop,
                )
            }
            EmojiKind.COOL -> {
                // Within each 2.6 s cycle the glint shows only from 45% to 72% of the way through.
                // For example, pulse 1.5 gives cycle ≈0.577 and p ≈0.47.
                val cycle = (value % 2.6f) / 2.6f
                if (cycle in 0.45f..0.72f) {
                    val p = (cycle - 0.45f) / 0.27f
                    val width = scope.size.width
                    // The band centre sweeps from -0.4 to 1.4 widths over the glint window.
                    val start = -width * 0.4f + p * (width * 1.8f)
                    scope.drawRect(
                        brush = Brush.linearGradient(
                            0.0f to Color.Transparent,
                            0.42f to Color.Transparent,
                            0.50f to Color.White.copy(alpha = 0.70f),
                            0.58f to Color.Transparent,
                            1.0f to Color.Transparent,
                            start = Offset(start - width * 0.5f, 0f),
                            end = Offset(start + width * 0.5f, scope.size.height * 0.6f),
                        ),
                        blendMode = BlendMode.SrcAtop,
                    )
                }
            }
            EmojiKind.COLD -> scope.drawRect(
                color = Color(0xFF9BE7FF).copy(alpha = 0.22f),
                blendMode = BlendMode.SrcAtop,
            )
            else -> Unit
        }
    }

}
