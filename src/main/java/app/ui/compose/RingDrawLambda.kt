/*
 * With kind 0 it draws a lime glow ring around a circle of size dp; otherwise size is treated as
 * packed bits and the emoji chosen by the index argument is returned.
 */
package app.ui.compose

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import app.ui.compose.AppTheme
import call.sas.SasAuth

class RingDrawLambda(private val size: Int, private val kind: Int) : Function1<Any?, Any> {
    override fun invoke(arg: Any?): Any {
        when (kind) {
            0 -> {
                val scope = arg as DrawScope
                val glow = Brush.sweepGradient(listOf(AppTheme.Palette.accentLime.copy(alpha = 0f), AppTheme.Palette.accentLime.copy(alpha = 0.5f), AppTheme.Palette.accentLime.copy(alpha = 0f)))
                val outer = with(scope) { this@RingDrawLambda.size.dp.toPx() }
                val width = with(scope) { 2.dp.toPx() }
                // Radius is half the size plus one stroke width, and the stroke centres on it, so
                // a 48 dp size gives radius 26 dp and a ring from 25 to 27 dp.
                scope.drawCircle(glow, outer / 2f + width, style = Stroke(width = width))
                return Unit
            }
        }
        // picks the 6-bit group selected by the index, most significant group first
        val shift = 18 - ((arg as Int) * 6)
        // Index 1 gives shift 12, so bits 12 to 17 of size, masked to 0..63, pick the emoji.
        return SasAuth.emojis[(size shr shift) and 63]
    }
}
