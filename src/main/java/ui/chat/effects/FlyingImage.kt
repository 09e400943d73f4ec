package ui.chat.effects

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

/** How an image in flight swells and turns on its way (AnimatedDrawBlock2 reads the ordinal). */
enum class FlightStyle {
    /** Swells from 0.72 to 1.08 and back, unrotated. */
    SWELL,
    /** Swells from 0.78 to 1.22 while turning from -8 to +8 degrees. */
    SPIN,
    /** Pulses twice around 0.66 and wobbles. */
    WOBBLE
}

/** One frame of an image flying across the screen. */
object FlyingImage {
    /**
     * Draws [image] centred on [position], 96dp across at [scale] 1, over a glow in [color]; both
     * fade with [alpha].
     */
    fun draw(scope: DrawScope, image: ImageBitmap, position: Offset, progress: Float, scale: Float, alpha: Float, color: Color) {
        if (alpha <= 0f || image.width <= 0 || image.height <= 0) return
        val side = with(scope) { 96.dp.toPx() } * scale
        val aspect = image.width.toFloat() / image.height
        val w = if (aspect >= 1f) side else side * aspect
        val h = if (aspect >= 1f) side / aspect else side
        scope.drawCircle(color.copy(alpha = 0.35f * alpha), maxOf(w, h) * 0.6f, position)
        scope.drawImage(
            image,
            dstOffset = IntOffset((position.x - w / 2f).toInt(), (position.y - h / 2f).toInt()),
            dstSize = IntSize(w.toInt().coerceAtLeast(1), h.toInt().coerceAtLeast(1)),
            alpha = alpha,
        )
    }
}
