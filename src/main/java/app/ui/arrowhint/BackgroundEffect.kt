/*
 * Implements one function object whose kind picks its behaviour, and whose long parameter is read
 * differently per kind. Most kinds cast the argument to a DrawScope and paint a glow, outline,
 * ring or bar pattern in a colour decoded from the long. Kind 2 returns a Boolean age test on a
 * Particle, kind 7 returns an IntOffset unpacked from the long, and kinds 16, 17 and the remaining
 * values delegate to external stale-entry and message-match checks. Drawing kinds return Unit.
 */
package app.ui.arrowhint

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.ui.compose.drawDiamond
import keyboard.ui.Particle
import kotlin.math.min
import kotlin.math.roundToInt

class BackgroundEffect(
    val color: Long,
    val kind: Int
) : Function1<Any?, Any?> {
    /**
     * Each branch casts value to the type its kind expects, so a mismatched kind and argument
     * throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any {
        // Built for every kind, but only the drawing branches use it; other kinds read the long as
        // a number or packed floats.
        val base = Color(color.toULong())
        when (kind) {
            0 -> with(value as DrawScope) {
                // The plane's size is 1.08 times the shorter side, so it slightly exceeds a square
                // area.
                drawPaperPlane(min(size.width, size.height) * 1.08f, 1f, 1f, tint = base)
            }
            1 -> with(value as DrawScope) { drawCircle(Brush.radialGradient(listOf(base.copy(alpha = 0.5f), Color.Transparent)), radius = size.minDimension) }
            // Compares the long with the particle's creation value: 1000 and 400 give 600, above
            // 520, so true.
            2 -> return color - (value as Particle).createdAt > 520L
            3 -> with(value as DrawScope) { drawCircle(Brush.radialGradient(listOf(base.copy(alpha = 0.6f), Color.Transparent)), radius = size.minDimension * 1.3f) }

            4 -> with(value as DrawScope) {
                val r = size.minDimension * 0.85f
                // Passing the same center and radius to the gradient and the circle makes the fade
                // end exactly at the circle's edge.
                drawCircle(Brush.radialGradient(listOf(base.copy(alpha = 0.55f), Color.Transparent), center = center, radius = r), radius = r)
            }

            5 -> with(value as DrawScope) {
                val r = size.height * 0.75f
                drawCircle(Brush.radialGradient(listOf(base.copy(alpha = 0.35f), Color.Transparent), center = center, radius = r), radius = r)
            }

            6 -> (value as DrawScope).drawDiamond(value.center, value.size.minDimension / 2f, base)
            7 -> {
                // Unpack the Offset packed into the long: x in the high 32 bits, y in the low 32 bits.
                val cameraOffset = Offset(
                    Float.fromBits((color shr 32).toInt()),
                    Float.fromBits(color.toInt())
                )
                // Each coordinate is rounded to the nearest pixel, e.g. 3.6 becomes 4.
                return IntOffset(cameraOffset.x.roundToInt(), cameraOffset.y.roundToInt())
            }
            8 -> with(value as DrawScope) {
                val stroke = 1.5.dp.toPx()
                // Shifting by half the stroke and shrinking by a whole stroke keeps the dashed
                // line inside the bounds; at 3px stroke the inset is 1.5px.
                val inset = stroke / 2f
                drawRoundRect(
                    color = base,
                    topLeft = Offset(inset, inset),
                    size = Size(size.width - stroke, size.height - stroke),
                    cornerRadius = CornerRadius(26.dp.toPx() - inset),
                    style = Stroke(stroke, pathEffect = PathEffect.dashPathEffect(floatArrayOf(7.dp.toPx(), 5.dp.toPx())))
                )
            }
            9 -> with(value as DrawScope) { drawCircle(Brush.radialGradient(listOf(base.copy(alpha = 0.4f), Color.Transparent)), radius = size.minDimension * 0.85f) }
            10 -> with(value as DrawScope) {
                val heights = listOf(0.3f, 0.62f, 0.95f, 0.55f)
                val barWidth = 2.5.dp.toPx()
                val spacing = 6.dp.toPx()
                val start = 36.dp.toPx()
                val maxHeight = size.height * 0.22f
                heights.forEachIndexed { index, ratio ->
                    val h = maxHeight * ratio
                    // Bars are mirrored around the center; index 2 sits 36dp + 2×6dp = 48dp to
                    // each side, at alpha 0.85 − 0.24 = 0.61 and 0.95 of maxHeight.
                    val d = start + index * spacing
                    listOf(center.x - d, center.x + d).forEach { cx ->
                        drawLine(base.copy(alpha = 0.85f - index * 0.12f), Offset(cx, center.y - h / 2), Offset(cx, center.y + h / 2), barWidth, StrokeCap.Round)
                    }
                }
            }
            11 -> with(value as DrawScope) {
                val r = size.minDimension / 2f
                drawCircle(brush = Brush.linearGradient(listOf(Color.White.copy(alpha = 0.26f), Color.White.copy(alpha = 0.13f)), start = Offset.Zero, end = Offset(size.width, size.height)), radius = r, center = center)
                drawLine(
                    Brush.linearGradient(listOf(Color.Transparent, Color.White.copy(alpha = 0.22f), Color.Transparent), start = Offset(0f, size.height), end = Offset(size.width, 0f)), start = Offset(size.width * 0.78f, -r * 0.20f), end = Offset(size.width * 0.86f, -r * 0.20f), strokeWidth = r * 0.42f)
                // A ring of width 0.09r centered at 0.955r puts its outer edge at r, matching the
                // filled circle.
                drawCircle(brush = Brush.linearGradient(listOf(Color.White.copy(alpha = 0.85f), base.copy(alpha = 0.55f), Color.White.copy(alpha = 0.18f)), start = Offset.Zero, end = Offset(size.width, size.height)), radius = r - r * 0.045f, center = center, style = Stroke(width = r * 0.09f))
            }
            12 -> with(value as DrawScope) {
                val stroke = 1.5.dp.toPx()
                // No size or inset is given, so the stroke is centered on the bounds edge rather
                // than kept inside as in kind 8.
                drawRoundRect(
                    color = base.copy(alpha = 0.4f),
                    topLeft = Offset.Zero,
                    cornerRadius = CornerRadius(20.dp.toPx()),
                    style = Stroke(stroke, pathEffect = PathEffect.dashPathEffect(floatArrayOf(9.dp.toPx(), 6.dp.toPx())))
                )
            }
            13 -> with(value as DrawScope) {
                // The glow sits at 17% of the width, so it lights the left part of a wide area.
                drawCircle(
                    Brush.radialGradient(listOf(base.copy(alpha = 0.13f), Color.Transparent), center = Offset(size.width * 0.17f, size.height * 0.50f), radius = size.height * 0.65f),
                    radius = size.height * 0.65f,
                    center = Offset(size.width * 0.17f, size.height * 0.50f)
                )
            }
            14 -> with(value as DrawScope) { drawCircle(Brush.radialGradient(listOf(base.copy(alpha = 0.35f), Color.Transparent)), radius = size.minDimension * 0.85f) }
            15 -> with(value as DrawScope) { drawCircle(Brush.radialGradient(listOf(base.copy(alpha = 0.4f), Color.Transparent)), radius = size.minDimension) }

            16 -> return su.garrotec.notification.GarrotecPushService.isStaleCallEntry(color, value as Map.Entry<*, *>)
            17 -> return su.garrotec.viewmodel.GarrotecViewModel.isStaleEntry(color, value as Map.Entry<*, *>)
            else -> return su.garrotec.viewmodel.matchesMessage(color, value as su.garrotec.viewmodel.Message)
        }
        // Only the drawing kinds reach here; the other kinds return from their branches.
        return Unit
    }
}
