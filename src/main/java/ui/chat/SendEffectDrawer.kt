/*
 * Draws one frame of the send flight: a paper shape moving along a path from near the bottom-right
 * corner, with five lagging trail circles, a halo, a filled body, a gradient outline and two white
 * lines. progress gives the position along the path, and the other fields stay fixed for the
 * composition that built the drawer.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.ui.geometry.relativePoint
import app.ui.shape.cornerRadiusOf
import kotlin.math.PI
import kotlin.math.sin

internal class SendEffectDrawer(
    private val progress: Animatable<Float, AnimationVector1D>,
    private val outgoing: Boolean,
    private val particleCount: Int,
    private val sendEffect: EffectType,
    private val primaryColor: Color,
    private val secondaryColor: Color,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // Reading the Animatable inside the draw lambda makes the canvas redraw each time it
        // changes.
        val value: Float = progress.value
        // Nothing is drawn when outgoing is true or particleCount is 0 or less.
        if (!outgoing && particleCount > 0) {
            // A value of 1 or more is the rest state, so the canvas stays empty until an animation
            // moves progress below 1.
            if (sendEffect != EffectType.NONE && !(value >= 1f)) {
                with(scope) {
                    // The start point sits a fixed 30dp in from the right and 24dp up from the
                    // bottom, while control and endpoint come from fractional relativePoint
                    // arguments.
                    val origin = Offset(size.width - 30.dp.toPx(), size.height - 24.dp.toPx())
                    val control = relativePoint(scope, 0.42f, relativeY(scope, 0.72f))
                    val endpoint = relativePoint(scope, 0.78f, relativeY(scope, 0.46f))
                    val path = pathPoint(origin, endpoint, control, value)
                    // fade stays at 1 until value 0.76, then falls linearly to 0 at 1. At 0.88,
                    // 0.12 / 0.24 = 0.5 gives a fade of 0.5, and every alpha below is multiplied
                    // by it.
                    val fade = 1f - ((value - 0.76f) / 0.24f).coerceIn(0f, 1f)
                    // Trail circles that lag behind the current progress
                    repeat(5) { i ->
                        val delay = i * 0.045f
                        // Circle i lags by i * 0.045 of progress, and the clamp holds it at the
                        // origin until progress passes that lag. At value 0.1, circle 4 (lag 0.18)
                        // still sits at the origin.
                        val eased = (value - delay).coerceIn(0f, 1f)
                        val pos = pathPoint(origin, endpoint, control, eased)
                        drawCircle(
                            color = (if (i < 2) primaryColor else secondaryColor).copy(
                                alpha = (0.2f - i * 0.028f).coerceAtLeast(0.04f) * fade,
                            ),
                            radius = (13.dp - i.dp).toPx(),
                            center = pos,
                        )
                    }
                    // The width swells with sin(value * PI), from 34dp at both ends to 44dp at
                    // value 0.5.
                    val paperWidth = (34.dp + 10.dp * sin(value * PI).toFloat()).toPx()
                    val paperHeight = 20.dp.toPx()
                    val paperTopLeft = Offset(path.x - paperWidth / 2, path.y - paperHeight / 2)
                    // The halo is 1.24 times as wide and 1.64 times as tall as the paper, offset
                    // by half of each factor, so it stays centered on the path point.
                    drawRoundRect(
                        color = primaryColor.copy(alpha = fade * 0.22f),
                        topLeft = Offset(path.x - paperWidth * 0.62f, path.y - paperHeight * 0.82f),
                        size = Size(paperWidth * 1.24f, paperHeight * 1.64f),
                        cornerRadius = cornerRadiusOf(14.dp, scope),
                    )
                    val paperColors =
                        listOf(
                            secondaryColor.copy(alpha = fade * 0.95f),
                            primaryColor.copy(alpha = fade * 0.95f),
                        )
                    drawRoundRect(
                        color = AppColors.accentIndigo.copy(alpha = fade * 0.96f),
                        topLeft = paperTopLeft,
                        size = Size(paperWidth, paperHeight),
                        cornerRadius = cornerRadiusOf(10.dp, scope),
                    )
                    // The outline gradient runs from secondaryColor at the bottom-left to
                    // primaryColor at the top-right.
                    drawRoundRect(
                        brush =
                            Brush.linearGradient(
                                colors = paperColors,
                                start = Offset(path.x - paperWidth / 2, path.y + paperHeight / 2),
                                end = Offset(path.x + paperWidth / 2, path.y - paperHeight / 2),
                            ),
                        topLeft = paperTopLeft,
                        size = Size(paperWidth, paperHeight),
                        cornerRadius = cornerRadiusOf(10.dp, scope),
                        style = Stroke(width = 1.3f.dp.toPx()),
                    )
                    // The upper white line sits 2dp above center and is longer, while the lower
                    // one sits 3dp below, ends at 0.08 of the width and is fainter.
                    drawLine(
                        color = Color.White.copy(alpha = fade * 0.82f),
                        start = Offset(path.x - paperWidth * 0.26f, path.y - 2.dp.toPx()),
                        end = Offset(path.x + paperWidth * 0.21f, path.y - 2.dp.toPx()),
                        strokeWidth = 1.5f.dp.toPx(),
                    )
                    drawLine(
                        color = Color.White.copy(alpha = fade * 0.54f),
                        start = Offset(path.x - paperWidth * 0.26f, path.y + 3.dp.toPx()),
                        end = Offset(path.x + paperWidth * 0.08f, path.y + 3.dp.toPx()),
                        strokeWidth = 1.3f.dp.toPx(),
                    )
                }
            }
        }
    }
}
