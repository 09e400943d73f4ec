/*
 * Draws a gradient ring that rotates and sends out two fading pulse rings while spinning. When not
 * spinning, it stays still and is drawn thinner.
 */
package ui.chat

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.dp
import theme.Primary
import app.ui.compose.ComposeNodeHelper

class RingCanvasDraw(
  val phase: Float,
  val rotationAngle: Float,
  val spinning: Boolean,
) : (DrawScope) -> Unit {
  override fun invoke(scope: DrawScope) {
    with(scope) {
      val radius = size.minDimension / 2f
      if (spinning) {
        // The two pulses are half a cycle apart. For example, phase 0.7 gives progress 0.7 and
        // 0.2, so the alphas are 0.135 and 0.36.
        repeat(2) { index ->
          val progress = (phase + index * 0.5f) % 1f
          drawCircle(
            color = VoiceReplyAccent.copy(alpha = (1f - progress) * 0.45f),
            radius = ComposeNodeHelper.ringPosition(progress, 0.25f, 0.8f, radius),
            style = Stroke(width = 2.dp.toPx()),
          )
        }
      }
      val rotation = if (spinning) rotationAngle else 0f
      // The ring rotates about the centre. The rotation is zero when not spinning, so
      // rotationAngle is then ignored.
      withTransform({ rotate(rotation, center) }) {
        // The sweep gradient starts and ends with VoiceReplyAccent, so no seam shows. The radius
        // is 86% of half the smaller side.
        drawCircle(
          brush = Brush.sweepGradient(
            listOf(VoiceReplyAccent, Color(0xFF8C52FF), Primary, VoiceReplyAccent),
          ),
          radius = radius * 0.86f,
          style = Stroke(width = if (spinning) 3.dp.toPx() else 2.dp.toPx()),
        )
      }
    }
  }
}
