package pelvivel

import androidx.compose.ui.graphics.Color

/**
 * One tile of the mosaic that generateMosaic cuts from a snapshot (MosaicGenerator.kt): its top-left
 * corner in the bitmap, the colour sampled at its centre, whether that colour is nearly transparent,
 * its drawn size, its depth (0..0.7, larger to the right) and how far it rises in x and y.
 */
data class ChatAreaGestureHintUpdate(
    val x: Float,
    val y: Float,
    val color: Color,
    val isEmpty: Boolean,
    val size: Float,
    val depth: Float,
    val riseX: Float,
    val riseY: Float,
)
