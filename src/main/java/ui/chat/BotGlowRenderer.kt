package ui.chat

import android.graphics.BlurMaskFilter
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

/**
 * Soft coloured glow around a rounded shape (reply thumbnails, bot tiles): a blurred rounded
 * rectangle in the base colour, drawn in its own layer so the blur spreads past the bounds.
 */
object BotGlowRenderer {
    /** Size of the glowing shape in px. */
    class Bounds(val width: Float, val height: Float)

    /** Corner radius of the glowing shape in px. */
    class RoundedCornerShape(val radius: Float)

    /**
     * The glow grows with [animatedProgress] (0 draws nothing, 1 full glow): its blur radius goes
     * up to 10 dp and its alpha up to [glowGain] (capped at 1). [preferBrightGlows] lifts dark
     * base colours towards white so the glow stays visible on the dark chat background.
     */
    fun paintGlowEffect(
        canvas: Canvas,
        layerPaint: Paint,
        paint: Paint,
        bounds: Bounds,
        shape: RoundedCornerShape,
        animatedProgress: Float,
        baseColor: Color,
        preferBrightGlows: Boolean,
        glowGain: Float,
        density: Density,
    ) {
        val progress = animatedProgress.coerceIn(0f, 1f)
        if (progress <= 0f || bounds.width <= 0f || bounds.height <= 0f) return
        val blur = with(density) { 10.dp.toPx() } * progress
        var color = baseColor
        if (preferBrightGlows && (color.red + color.green + color.blue) / 3f < 0.5f) {
            color = Color(
                red = color.red + (1f - color.red) * 0.35f,
                green = color.green + (1f - color.green) * 0.35f,
                blue = color.blue + (1f - color.blue) * 0.35f,
            )
        }
        paint.color = color.copy(alpha = (glowGain * progress).coerceIn(0f, 1f))
        val frameworkPaint = paint.asFrameworkPaint()
        frameworkPaint.isAntiAlias = true
        frameworkPaint.maskFilter = if (blur > 0f) BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL) else null
        canvas.saveLayer(Rect(-blur * 2, -blur * 2, bounds.width + blur * 2, bounds.height + blur * 2), layerPaint)
        canvas.drawRoundRect(0f, 0f, bounds.width, bounds.height, shape.radius, shape.radius, paint)
        canvas.restore()
        frameworkPaint.maskFilter = null
    }
}
