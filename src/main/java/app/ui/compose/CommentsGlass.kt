/*
 * Decorative Compose pieces drawn from vector paths and gradients: a crown icon, a labelled
 * horizontal divider, a short title underline and a four-pointed star. The star shape lives in
 * DrawScope.sparkle. The Sparkle composable wraps it in a sized Canvas, and both the divider and
 * the underline place Sparkle instances beside gradient lines tinted from palette.base.
 * drawGradientPetal and drawPolygonFill keep no state and draw into a DrawScope that the caller
 * passes in. Most geometry is given as fractions of the canvas width and height, so shapes scale
 * with the size they are drawn at.
 */
package app.ui.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors

/**
 * Visible outside this file; here it only starts the right-hand underline gradient.
 */
val roseColor = Color(0xFFFF7AB6)
private val goldColor = Color(0xFFFFC94D)

@Composable
@NonRestartableComposable
internal fun AuthorCrown(size: Dp) = currentComposer.restartable(-1467385405, AuthorCrownUpdate(0, 0, size.value) as (Composer, Int) -> Unit) {
    Canvas(
        modifier = Modifier.size(size),
        onDraw = {
            val w = this.size.width
            val h = this.size.height
            val crownPath = Path().apply {
                // The outline climbs the left side, then passes through three tips (0.18h, 0.10h
                // in the centre, 0.18h) separated by valleys at 0.52h. It comes down the right
                // side and ends in a narrower trapezoid foot, so on a 24px canvas the centre tip
                // sits at y = 2.4.
                moveTo(0f, h * 0.70f)
                lineTo(w * 0.16f, h * 0.18f)
                lineTo(w * 0.34f, h * 0.52f)
                lineTo(w * 0.5f, h * 0.10f)
                lineTo(w * 0.66f, h * 0.52f)
                lineTo(w * 0.84f, h * 0.18f)
                lineTo(w, h * 0.70f)
                lineTo(w * 0.86f, h)
                lineTo(w * 0.14f, h)
                close()
            }
            val goldBrush = Brush.verticalGradient(
                colors = listOf(goldColor, Color(0xFFE0A640)),
                startY = 0f,
                endY = h
            )
            drawPath(crownPath, brush = goldBrush)
            val highlight = Path().apply {
                // A small quadrilateral around the left tip, painted semi-transparent over the
                // gradient body as a glint.
                moveTo(w * 0.18f, h * 0.34f)
                lineTo(w * 0.30f, h * 0.24f)
                lineTo(w * 0.42f, h * 0.42f)
                lineTo(w * 0.26f, h * 0.50f)
                close()
            }
            drawPath(highlight, color = Color(0xFFFFF2C6).copy(alpha = 0.55f))
            drawCircle(
                color = Color(0xFFFFE6F5),
                radius = h * 0.10f,
                center = Offset(w * 0.5f, h * 0.12f)
            )
            drawCircle(
                color = Color(0xFF8A4DFF),
                radius = h * 0.06f,
                center = Offset(w * 0.5f, h * 0.12f)
            )
            drawLine(
                color = Color(0x66FFFFFF),
                start = Offset(w * 0.10f, h),
                end = Offset(w * 0.90f, h),
                strokeWidth = h * 0.12f
            )
        }
    )
}

@Composable
internal fun CommentDayDivider(
    label: String,
    palette: ThemeColors,
    modifier: Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Sparkle(
            size = 8.dp,
            color = palette.base.copy(alpha = 0.7f)
        )
        // Both lines take weight(1f), so they split the width left over after the sparkles and
        // label equally, which keeps the label centred whatever its length. Their gradients mirror
        // each other so each line brightens towards the label.
        Box(
            modifier = Modifier
                .weight(1f)
                .height(1.dp)
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            palette.base.copy(alpha = 0.05f),
                            palette.base.copy(alpha = 0.5f)
                        )
                    )
                )
        )
        // Modifier order matters: the first padding spaces the pill from the lines, clip,
        // background and border shape the pill, and the last padding insets the text inside it.
        Text(
            label,
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .clipRounded(16f)
                .background(Color.Black.copy(alpha = 0.35f))
                .border(
                    1.dp,
                    Brush.horizontalGradient(
                        listOf(
                            palette.base.copy(alpha = 0.8f),
                            palette.base.copy(alpha = 0.35f)
                        )
                    ),
                    RoundedCornerShape(16.dp)
                )
                .padding(horizontal = 18.dp, vertical = 6.dp),
            color = Color.White.copy(alpha = 0.95f),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        Box(
            modifier = Modifier
                .weight(1f)
                .height(1.dp)
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            palette.base.copy(alpha = 0.5f),
                            palette.base.copy(alpha = 0.05f)
                        )
                    )
                )
        )
        Sparkle(
            size = 8.dp,
            color = palette.base.copy(alpha = 0.7f)
        )
    }
}

@Composable
internal fun CommentsTitleUnderline(palette: ThemeColors) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Two 54dp bars flank a 12dp sparkle. The left bar brightens towards the sparkle, while
        // the right bar starts at roseColor and fades out away from it.
        Box(
            modifier = Modifier
                .width(54.dp)
                .height(3.dp)
                .clipRounded(2f)
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            palette.base.copy(alpha = 0.2f),
                            palette.base
                        )
                    )
                )
        )
        Sparkle(
            modifier = Modifier.padding(horizontal = 3.dp),
            size = 12.dp,
            color = palette.base
        )
        Box(
            modifier = Modifier
                .width(54.dp)
                .height(3.dp)
                .clipRounded(2f)
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            roseColor,
                            Color(0xFF8A5BFF).copy(alpha = 0.3f)
                        )
                    )
                )
        )
    }
}

@JvmName("Sparkle")
@Composable
internal fun Sparkle(
    modifier: Modifier = Modifier,
    size: Dp,
    color: Color
) {
    // remember(color) rebuilds the draw lambda only when the colour changes. The size is read from
    // the draw scope on each draw, so resizing needs no new lambda. halfSize is minDimension / 2,
    // so on a 12dp square the tips reach the edges.
    val drawer: DrawScope.() -> Unit = remember(color) {
        { sparkle(center, this.size.minDimension / 2f, color) }
    }
    Canvas(
        modifier = modifier.size(size),
        onDraw = drawer
    )
}

// Wavy translucent band across the width, fading out at its top and bottom edges.
internal fun drawGradientPetal(
    scope: DrawScope,
    h: Float,
    w: Float,
    top: Float,
    bottom: Float,
    highlight: Float,
    color: Color,
    alpha: Float
) {
    with(scope) {
        val path = Path().apply {
            // The band begins at -0.1w and ends at 1.1w, past both sides of the canvas, so its
            // ends stay off-screen. The bottom edge retraces the top curve backwards, shifted down
            // by highlight * h.
            moveTo(-0.1f * w, h * top)
            cubicTo(
                0.25f * w, h * (top - bottom),
                0.6f * w, h * (top + bottom),
                1.1f * w, h * (top - 0.8f * bottom)
            )
            lineTo(1.1f * w, h * (top - 0.8f * bottom + highlight))
            cubicTo(
                0.6f * w, h * (top + bottom + highlight),
                0.25f * w, h * (top - bottom + highlight),
                -0.1f * w, h * (top + highlight)
            )
            close()
        }
        // Example: with h = 300, top = 0.5, bottom = 0.1 and highlight = 0.05, the top edge runs
        // from y = 150 on the left to y = 126 on the right, and the gradient spans y = 120 to y =
        // 195.
        val startY = h * (top - bottom)
        val endY = h * (top + bottom + highlight)
        // The four colours are evenly spaced: transparent at startY, full alpha a third of the way
        // down, 30% of alpha at two thirds, and transparent again at endY, so both edges fade.
        val brush = Brush.verticalGradient(
            colors = listOf(
                Color.Transparent,
                color.copy(alpha = alpha),
                color.copy(alpha = alpha * 0.3f),
                Color.Transparent
            ),
            startY = startY,
            endY = endY
        )
        drawPath(path, brush = brush)
    }
}

// Filled shape from the baseline through the given relative points, outlined with a 1dp stroke.
internal fun drawPolygonFill(
    scope: DrawScope,
    h: Float,
    w: Float,
    yOffset: Float,
    points: List<Pair<Float, Float>>,
    fillBrush: Brush,
    strokeColor: Color
) {
    with(scope) {
        val path = Path().apply {
            // The path runs from the bottom-left corner through the points to the bottom-right
            // corner, so the area under that polyline is filled. x is scaled by w but y by
            // yOffset, not h. Example: w = 200 and yOffset = 100 map (0.5, 0.3) to (100, 30). An
            // empty list gives a flat line along the bottom edge.
            moveTo(0f, h)
            points.forEach { point ->
                lineTo(point.first * w, point.second * yOffset)
            }
            lineTo(w, h)
            close()
        }
        drawPath(path, brush = fillBrush)
        // The stroke is drawn after the fill so the fill does not cover it, and 1.dp is converted
        // to pixels for the current density.
        drawPath(path, color = strokeColor, style = Stroke(1.dp.toPx()))
    }
}

// Four-pointed star whose curved edges all bend towards the center.
fun DrawScope.sparkle(center: Offset, halfSize: Float, color: Color) {
    // The tips lie halfSize from the centre on all four sides, and every curve uses the centre as
    // its control point. Example: centre (10, 10) with halfSize 5 gives tips at (10, 5), (15, 10),
    // (10, 15) and (5, 10).
    val path = Path().apply {
        moveTo(center.x, center.y - halfSize)
        quadraticTo(center.x, center.y, center.x + halfSize, center.y)
        quadraticTo(center.x, center.y, center.x, center.y + halfSize)
        quadraticTo(center.x, center.y, center.x - halfSize, center.y)
        quadraticTo(center.x, center.y, center.x, center.y - halfSize)
        close()
    }
    drawPath(path, color = color)
}
