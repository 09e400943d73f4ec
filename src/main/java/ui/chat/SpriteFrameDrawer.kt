package ui.chat

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

/**
 * Draws the current frame of a sprite sheet, scaled to a square of the
 * canvas's smaller side.
 *
 * @property timeMillis current animation clock in milliseconds, used to compute
 *   the active frame.
 * @property spriteSheet semantic-effect asset describing the sprite layout.
 * @property bitmap decoded image bitmap backing the sprite sheet.
 * @property alpha opacity applied to the draw.
 */
class SpriteFrameDrawer(
    private val timeMillis: Long,
    private val spriteSheet: SemanticEffectAsset,
    private val bitmap: ImageBitmap,
    private val alpha: Float,
) : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) {
        val frameCount = spriteSheet.frameCount
        val fps = spriteSheet.fps
        // With zero or one frame the first frame is always drawn, which also avoids a modulo by
        // zero.
        val frame = if (frameCount <= 1) 0 else {
            val elapsed = timeMillis.coerceAtLeast(0L)
            // Multiplying before dividing keeps sub-second precision; fps is clamped to 1..60.
            // Example: 2500 ms at 12 fps over 8 frames gives 30 % 8 = frame 6.
            val frameIndex = (elapsed * fps.coerceIn(1, 60) / 1000L % frameCount).toInt()
            frameIndex
        }
        val columns = spriteSheet.columns
        // Frames run row by row: frame 6 with 4 columns is column 2, row 1.
        val srcX = (frame % columns) * spriteSheet.frameWidth
        val srcY = (frame / columns) * spriteSheet.frameHeight
        // The target is a square of the smaller side at the top-left, so the frame is never
        // stretched.
        val canvasSize = drawScope.size.minDimension.roundToInt()
        drawScope.drawImage(
            image = bitmap,
            srcOffset = IntOffset(srcX, srcY),
            srcSize = IntSize(spriteSheet.frameWidth, spriteSheet.frameHeight),
            dstOffset = IntOffset.Zero,
            dstSize = IntSize(canvasSize, canvasSize),
            alpha = alpha,
        )
    }
}
