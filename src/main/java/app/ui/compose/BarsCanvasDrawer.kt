/*
 * Draws a row of rounded vertical bars, one for each entry in heights, and marks playback progress
 * on them. Bars up to the progress fraction get a left-to-right gradient and the rest are
 * translucent white. When the drawer is active or progress is above zero, a haloed dot is drawn on
 * the vertical midline.
 */
package app.ui.compose

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import app.ui.arrowhint.ArrowColors
import ui.chat.scaledWidth

class BarsCanvasDrawer(
    private val heights: FloatArray,
    private val palette: TrackTint,
    private val active: Boolean,
    private val progress: Float,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val bars = heights.size
        val gapPx = with(scope) { 2.dp.toPx() }
        // The 2dp gap sits only between neighbours, so n bars share the width minus n-1 gaps. For
        // example, a 106px canvas with 4 bars and 2px gaps leaves 100px, so each bar is 25px wide.
        val availableWidth = scope.size.width - gapPx * (bars - 1)
        // The 1px minimum keeps bars visible when many of them crowd a narrow canvas.
        val barWidth = (availableWidth / bars).coerceAtLeast(1f)
        // The gradient spans the whole canvas, so a filled bar's colour depends on its x position,
        // not on progress.
        val activeBrush = Brush.horizontalGradient(
            colors = listOf(palette.primary, Color(ArrowColors.primaryColor.toULong())),
            startX = 0f,
            endX = scope.size.width
        )
        val inactiveColor = Color.White.copy(alpha = if (active) 0.2f else 0.14f)
        for (index in heights.indices) {
            // Each height is a fraction of the canvas height, and the bar is centred vertically. A
            // corner radius of half the width rounds both ends.
            val barHeight = scope.size.height * heights[index]
            val left = index * (barWidth + gapPx)
            val top = (scope.size.height - barHeight) / 2f
            val barSize = Size(barWidth, barHeight)
            // A bar counts as played once its centre is at or before progress. With 4 bars and
            // progress 0.5, indices 0 and 1 (centres 0.125 and 0.375) fill, and index 2 (centre
            // 0.625) does not.
            val filled = (index + 0.5f) / bars <= progress
            if (filled) {
                scope.drawRoundRect(
                    brush = activeBrush,
                    topLeft = Offset(left, top),
                    size = barSize,
                    cornerRadius = CornerRadius(barWidth / 2f)
                )
            } else {
                scope.drawRoundRect(
                    color = inactiveColor,
                    topLeft = Offset(left, top),
                    size = barSize,
                    cornerRadius = CornerRadius(barWidth / 2f)
                )
            }
        }
        if (active || progress > 0f) {
            // The dot's centre is clamped to stay 3dp inside both edges.
            val dotX = scope.scaledWidth(progress)
                .coerceIn(with(scope) { 3.dp.toPx() }, scope.size.width - with(scope) { 3.dp.toPx() })
            val dotY = scope.size.height / 2f
            // A 7dp translucent halo in the palette colour is drawn first, then a 3.5dp white core
            // on top of it.
            scope.drawCircle(
                color = palette.primary.copy(alpha = 0.3f),
                radius = with(scope) { 7.dp.toPx() },
                center = Offset(dotX, dotY)
            )
            scope.drawCircle(
                color = Color.White,
                radius = with(scope) { 3.5.dp.toPx() },
                center = Offset(dotX, dotY)
            )
        }
    }
}
