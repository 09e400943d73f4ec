/*
 * Draws one frame of a five-column sprite sheet, chosen by progress. The frame is a centred square
 * sized to the shorter side and tinted by multiplying with effectiveTint.
 */
package app.ui.compose

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

/**
 * Рисует конкретный тайл 0..19 из спрайт-листа (5 тайлов в ряд)
 * квадратом по центру DrawScope, тонируя его цветом effectiveTint.
 */
class SpriteTileDrawer(
    val progress: Float,
    val loadedSpriteSize: ImageBitmap,
    val cellSize: Int,
    val effectiveTint: Color,
) : Function1<DrawScope, Unit> {
    override fun invoke(p1: DrawScope) {
        // Maps progress 0..1 onto frames 0..19. For example, 0.5 gives 9.5, which rounds to 10;
        // clamping handles progress outside 0..1.
        val frameIndex = (progress * 19).roundToInt().coerceIn(0, 19)
        // The square side uses the shorter dimension, so the square tile keeps its aspect ratio.
        val spriteSize = minOf(p1.size.width, p1.size.height)
        // Frame 10 reads column 0, row 2 of the sheet. In a 200x100 area, the 100px square lands
        // at x 50, y 0.
        p1.drawImage(
            image = loadedSpriteSize,
            srcOffset = IntOffset(
                x = (frameIndex % 5 * cellSize),
                y = (frameIndex / 5 * cellSize)
            ),
            srcSize = IntSize(
                width = cellSize,
                height = cellSize
            ),
            dstOffset = IntOffset(
                x = ((p1.size.width - spriteSize) / 2f).roundToInt(),
                y = ((p1.size.height - spriteSize) / 2f).roundToInt()
            ),
            dstSize = IntSize(
                width = spriteSize.roundToInt(),
                height = spriteSize.roundToInt()
            ),
            colorFilter = ColorFilter.tint(effectiveTint, BlendMode.Modulate)
        )
    }
}
