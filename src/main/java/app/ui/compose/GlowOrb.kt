package app.ui.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * A glowing orb for the decorative backdrops: a soft halo of [inner] out to twice [radius], then the
 * disc itself, lit from its centre in [inner] and fading to [outer] at its rim.
 */
fun DrawScope.drawGlowOrb(center: Offset, radius: Float, inner: Color, outer: Color) {
    drawCircle(
        brush = Brush.radialGradient(listOf(inner.copy(alpha = 0.30f), outer.copy(alpha = 0.12f), Color.Transparent), center, radius * 2f),
        radius = radius * 2f,
        center = center,
    )
    drawCircle(
        brush = Brush.radialGradient(listOf(inner.copy(alpha = 0.9f), outer.copy(alpha = 0.75f)), center, radius),
        radius = radius,
        center = center,
    )
}
