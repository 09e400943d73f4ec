/*
 * Paints one of several glow effects behind a component, picked by caseIndex and tinted with the
 * palette's glow color. The class is itself a (DrawScope) -> Unit, so it can be passed as a
 * draw-behind lambda. It keeps no state and sizes every shape from the current scope size, so it
 * follows the component when it resizes.
 */
package app.ui.compose

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import app.ui.compose.AppTheme.ChannelPalette

// Background glow drawn behind a component; caseIndex selects which variant is painted.
class DrawBehindLambda(
    val palette: ChannelPalette,
    val caseIndex: Int
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        with(scope) {
            when (caseIndex) {
                0 -> {
                    val brush = Brush.horizontalGradient(listOf(palette.glow.copy(alpha = .18f), rose.copy(alpha = .1f)))
                    // The rect starts 4dp up and left and is 8dp larger each way, so the glow
                    // spills 4dp past every edge; at density 1 a 100x40 area gets a 108x48 rect at
                    // (-4,-4).
                    scope.drawRoundRect(brush, topLeft = Offset(-4.dp.toPx(), -4.dp.toPx()), size = Size(scope.size.width + 8.dp.toPx(), scope.size.height + 8.dp.toPx()), cornerRadius = CornerRadius(30.dp.toPx()))
                }
                1 -> {
                    val width = scope.size.width
                    val height = scope.size.height
                    // Traces a jagged skyline over the right 45% of the area, from the bottom edge
                    // at 0.55w through alternating peaks to the right edge. Y grows downward, so
                    // 0.22h is the tallest peak, and close() seals the shape along the bottom.
                    val path = Path().apply {
                        moveTo(width * .55f, height)
                        lineTo(width * .66f, height * .55f)
                        lineTo(width * .72f, height * .68f)
                        lineTo(width * .80f, height * .30f)
                        lineTo(width * .86f, height * .48f)
                        lineTo(width * .92f, height * .22f)
                        lineTo(width, height * .42f)
                        lineTo(width, height)
                        close()
                    }
                    scope.drawPath(path, Brush.verticalGradient(listOf(palette.glow.copy(alpha = .16f), Color.Transparent)))
                }
                2 -> scope.drawDiamond(Offset(scope.size.width - 14.dp.toPx(), 12.dp.toPx()), 4.dp.toPx(), palette.glow.copy(alpha = .55f))
                // Radius 0.85 of the shorter side lets the circle run past the short edges of a
                // wide area.
                3 -> scope.drawCircle(Brush.radialGradient(listOf(palette.glow.copy(alpha = .45f), Color.Transparent)), radius = scope.size.minDimension * .85f)
                4 -> scope.drawRoundRect(Brush.radialGradient(listOf(palette.glow.copy(alpha = .22f), Color.Transparent), radius = scope.size.maxDimension * .7f), cornerRadius = CornerRadius(24.dp.toPx()))
                5 -> scope.drawCircle(Brush.radialGradient(listOf(palette.glow.copy(alpha = .45f), Color.Transparent)), radius = scope.size.minDimension * .72f)
                else -> scope.drawCircle(Brush.radialGradient(listOf(palette.glow.copy(alpha = .50f), Color.Transparent)), radius = scope.size.minDimension * .85f)
            }
        }
    }
}
