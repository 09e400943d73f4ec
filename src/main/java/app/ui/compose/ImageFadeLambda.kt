/*
 * Draws one step of a fade-out effect from a 0..1 fraction, in a mode fixed by the constructor.
 * Mode 0 draws a tinted frame of a 28-frame sprite sheet over a centered square, plus a short
 * white flash. Mode 1 shrinks, fades and rotates a graphics layer. The receiver given to invoke
 * must match the mode, or the cast throws.
 */
package app.ui.compose

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.max
import kotlin.math.roundToInt

class ImageFadeLambda : Function1<Any?, Unit> {

    /**
     * mode selects the invoke branch; index is the frame edge in pixels in mode 0 and the rotation
     * step count in mode 1.
     */
    val mode: Int; val fraction: Float; val index: Int

    // Sprite sheet in mode 0, rotation state in mode 1
    val source: Any
    constructor(f: Float, spriteFrame: ImageBitmap, size: Int) {
        mode = 0; fraction = f; index = size; source = spriteFrame
    }

    constructor(f: Float, size: Int, v: State<Float>) {
        mode = 1; fraction = f; index = size; source = v
    }

    override fun invoke(receiver: Any?) {
        when (mode) {
            0 -> {
                val scope = receiver as DrawScope
                // 28 frames, 7 per row of the sheet
                val frame = (28 * fraction).toInt().coerceIn(0, 27)
                // Covers a centered square of the larger side: a 100x60 canvas gets a 100x100
                // image at (0, -20), overhanging top and bottom.
                val side = max(scope.size.width, scope.size.height)
                val column = frame % 7
                val srcOffset = IntOffset(column * index, frame / 7 * index)
                val srcSize = IntSize(index, index)
                val dstOffset = IntOffset(
                    ((scope.size.width - side) / 2f).roundToInt(),
                    ((scope.size.height - side) / 2f).roundToInt()
                )
                val dstSize = IntSize(side.roundToInt(), side.roundToInt())
                val filter = ColorFilter.tint(Color(0xFFBFF3FF))
                scope.drawImage(
                    source as ImageBitmap,
                    srcOffset,
                    srcSize,
                    dstOffset,
                    dstSize,
                    colorFilter = filter
                )
                // The flash fades from full at fraction 0 to none at 0.12; at 0.06 it is 0.5, with
                // radius 0.175 of the shorter side and alpha 0.175.
                val flash = 1f - (fraction / 0.12f).coerceIn(0f, 1f)
                if (flash > 0f) {
                    scope.drawCircle(
                        Color.White,
                        radius = ((1f - flash) * 0.25f + 0.05f) * scope.size.minDimension,
                        center = Offset(scope.size.width / 2f, scope.size.height / 2f),
                        alpha = flash * 0.35f
                    )
                }
            }
            else -> {
                val scope = receiver as GraphicsLayerScope
                val scale = 1f - 0.8f * fraction
                scope.scaleX = scale
                scope.scaleY = scale
                scope.alpha = 1f - fraction
                val spin = ((source as State<*>).value as Number).toFloat() * 0.5f
                // Example: index 2 and state value 40 give 60 + 20 = 80 degrees.
                scope.rotationZ = index * 30f + spin
            }
        }
    }
}
