package app.ui.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

// Circle-clipped, centred box. A full-size canvas layer drawn in the given colour
// sits behind the given content.
@Composable
fun FrostedOnceIcon(
    color: Color,
    modifier: Modifier,
    content: @Composable () -> Unit,
) {
    // Clipping here also trims the strip's corners to the circle.
    Box(
        modifier = modifier.clip(CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // Draws a horizontal strip 30% of the short side tall, faded to 25% alpha at the edges and
        // 70% in the middle, then a 6dp ring inset 6dp. With a 48dp box the strip is 14.4dp and
        // the ring is centred 18dp from the centre.
        Canvas(
            modifier = Modifier.fillMaxSize(),
            onDraw = {
                val cx = size.width / 2f
                val cy = size.height / 2f
                val strip = size.minDimension * 0.30f
                drawRect(
                    brush = Brush.horizontalGradient(
                        0f to color.copy(alpha = 0.25f),
                        0.5f to color.copy(alpha = 0.70f),
                        1f to color.copy(alpha = 0.25f),
                    ),
                    topLeft = Offset(0f, cy - strip / 2),
                    size = Size(size.width, strip),
                )
                val radius = size.minDimension / 2f
                val ring = 6.dp.toPx()
                val pad = 6.dp.toPx()
                drawCircle(
                    color = color,
                    radius = radius - pad,
                    center = Offset(cx, cy),
                    style = Stroke(width = ring),
                )
            },
        )
        // Emitted after the canvas, so the content draws on top of the strip and ring; moving it
        // above the canvas would hide it.
        content()
    }
}
