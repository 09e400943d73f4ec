package app.ui.compose

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * A soft glow of [color] behind an element: a radial gradient centred on it whose radius is
 * [spread] times the element's larger side times [intensity] / 4 (so intensity 4 reaches exactly
 * [spread]), fading from [maxAlpha] at the centre to transparent.
 */
fun radialGlow(color: Color, intensity: Float, maxAlpha: Float, spread: Float): DrawScope.() -> Unit = {
    val radius = maxOf(size.width, size.height) * spread * (intensity / 4f)
    if (radius > 0f) {
        drawCircle(
            brush = Brush.radialGradient(
                0f to color.copy(alpha = maxAlpha),
                0.5f to color.copy(alpha = maxAlpha * 0.35f),
                1f to Color.Transparent,
                center = center,
                radius = radius,
            ),
            radius = radius,
            center = center,
        )
    }
}

/**
 * The channel backdrop's moving nebula: two large blobs of [accent] that circle slowly as [drift]
 * runs 0..1, and the [stars] ((x, y, radius factor) in fractions of the size) twinkling with it.
 * [drift] is read here, at draw time, so the animation redraws without recomposing.
 */
fun nebulaDrawer(accent: Color, stars: List<Triple<Float, Float, Float>>, drift: State<Float>): DrawScope.() -> Unit = {
    val t = drift.value
    val w = size.width
    val h = size.height
    val angle = t * 2f * PI.toFloat()
    val first = Offset(w * (0.25f + 0.10f * cos(angle)), h * (0.18f + 0.06f * sin(angle)))
    val second = Offset(w * (0.80f - 0.10f * cos(angle)), h * (0.45f - 0.08f * sin(angle)))
    val r1 = w * 0.65f
    val r2 = w * 0.55f
    drawCircle(
        Brush.radialGradient(listOf(accent.copy(alpha = 0.22f), Color.Transparent), center = first, radius = r1),
        radius = r1, center = first,
    )
    drawCircle(
        Brush.radialGradient(listOf(lighten(0.35f, accent).copy(alpha = 0.14f), Color.Transparent), center = second, radius = r2),
        radius = r2, center = second,
    )
    val starBase = 1.6f * density
    stars.forEachIndexed { i, (x, y, r) ->
        // Each star pulses with its own phase, between 0.25 and 0.85 alpha.
        val phase = (t + i * 0.137f) * 2f * PI.toFloat()
        val alpha = 0.55f + 0.30f * sin(phase)
        drawCircle(Color.White.copy(alpha = alpha), radius = starBase * r, center = Offset(x * w, y * h))
    }
}
