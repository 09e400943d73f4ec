/*
 * Captures a graphics layer as a bitmap, cuts it into a grid of square tiles coloured by their
 * centre pixels, and publishes the tiles, bitmap and tile size through the given Compose states.
 * It then runs progress from 0 to 1 linearly over 1150 ms. Tile sizes and motion come from a
 * Random seeded by the bitmap's dimensions, so equal sizes give the same layout. onFinished is
 * called right away if no usable bitmap is captured, and otherwise after the animation completes.
 */
package pelvivel

import androidx.compose.ui.graphics.toPixelMap
import kotlin.math.sqrt

suspend fun generateMosaic(
    onFinished: () -> Unit,
    progress: androidx.compose.animation.core.Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    layer: androidx.compose.ui.graphics.layer.GraphicsLayer,
    tiles: androidx.compose.runtime.MutableState<List<pelvivel.ChatAreaGestureHintUpdate>>,
    bitmapState: androidx.compose.runtime.MutableState<androidx.compose.ui.graphics.ImageBitmap?>,
    tileSizeState: androidx.compose.runtime.MutableState<Int>,
    readyState: androidx.compose.runtime.MutableState<Boolean>
) {
    // Up to three frames are tried until the layer yields a non-empty snapshot.
    var bitmap: androidx.compose.ui.graphics.ImageBitmap? = null
    for (i in 0 until 3) {
        androidx.compose.runtime.withFrameNanos(app.attachment.ValueMapper(27))
        bitmap = try {
            // A capture that throws counts as an empty frame instead of aborting the function.
            layer.toImageBitmap()
        } catch (t: Throwable) {
            null
        }
        if (bitmap != null && bitmap.width > 0 && bitmap.height > 0) break
        bitmap = null
    }
    val b = bitmap
    if (b == null) {
        onFinished()
        return
    }

    val pixelMap = b.toPixelMap()
    val area = b.width.toFloat() * b.height
    // Aims for about 4200 tiles, with sides of at least 3 px: for a 1080x1920 bitmap, 2073600 /
    // 4200 ≈ 493.7 and its square root ≈ 22.2, so tiles are 22 px.
    val tileSize = java.lang.Math.max(3, sqrt(area / 4200).toInt())
    val seed = b.height + b.width * 31

    val random = kotlin.random.Random(seed)
    val newTiles = java.util.ArrayList<pelvivel.ChatAreaGestureHintUpdate>()

    var y = 0
    while (y < b.height) {
        var x = 0
        while (x < b.width) {
            // Samples at the tile centre, clamped so that edge tiles whose centre lies past the
            // bitmap read the last column or row.
            val sx = java.lang.Math.min(x + tileSize / 2, b.width - 1)
            val sy = java.lang.Math.min(y + tileSize / 2, b.height - 1)
            val index = x.toFloat() / b.width
            val color = pixelMap.get(sx, sy)
            // A tile is marked empty when its sampled alpha is at most 0.08.
            val isEmpty = color.alpha <= 0.08f
            val startX = x.toFloat()
            val startY = y.toFloat()
            // Drawn size varies from 0.7 to 1.3 times tileSize; depth grows with horizontal
            // position plus noise and is capped at 0.7.
            val size = tileSize * (0.7f + random.nextFloat() * 0.6f)
            val depth = (index * 0.55f + random.nextFloat() * 0.2f).coerceAtMost(0.7f)
            // riseX is a positive 0.25 to 0.7 of the width, and riseY a negative 0.15 to 0.7 of
            // the height.
            val riseX = b.width.toFloat() * (random.nextFloat() * 0.45f + 0.25f)
            val riseY = -b.height.toFloat() * (random.nextFloat() * 0.55f + 0.15f)
            newTiles.add(
                pelvivel.ChatAreaGestureHintUpdate(
                    startX,
                    startY,
                    color,
                    isEmpty,
                    size,
                    depth,
                    riseX,
                    riseY
                )
            )
            x += tileSize
        }
        y += tileSize
    }
    // All states are filled before the animation starts, with readyState set last.
    tiles.value = newTiles
    bitmapState.value = b
    tileSizeState.value = tileSize
    readyState.value = true
    progress.snapTo(0.0f)
    progress.animateTo(1.0f, androidx.compose.animation.core.tween(durationMillis = 1150, easing = androidx.compose.animation.core.LinearEasing))
    onFinished()
}
