/*
 * Paints decorative backgrounds behind a card through a DrawScope callback. It picks one of three
 * styles by kind and uses the palette's glow color, with a higher alpha when highlighted. The
 * class is itself a function of DrawScope, so an instance can be passed wherever a draw block is
 * expected.
 */
package app.ui.compose

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import app.ui.compose.AppTheme.ChannelPalette

/**
 * Background drawing for cards. [kind] 0 draws the glow with two diamonds,
 * 1 a soft glow only while highlighted, any other value a rounded outline around the card.
 */
class CardGlowDrawer(
    val palette: ChannelPalette,
    val highlighted: Boolean,
    val kind: Int
) : (DrawScope) -> Unit {

    /**
     * Shorthand for the highlight-only style: kind is fixed to 1, and the arguments come in the
     * reverse order of the primary constructor.
     */
    constructor(highlighted: Boolean, palette: ChannelPalette) : this(palette, highlighted, 1)

    override fun invoke(scope: DrawScope): Unit = with(scope) {
        when (kind) {
            0 -> {
                // The circle uses the default center of the draw area. On a 200×100 px card its
                // radius is 0.72 × 100 = 72 px, so the gradient reaches past the top and bottom
                // edges.
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            palette.glow.copy(alpha = if (highlighted) 0.45f else 0.18f),
                            Color.Transparent
                        )
                    ),
                    radius = size.minDimension * 0.72f
                )
                // Both diamonds sit near the bottom edge at fixed fractions of the size. On that
                // 200×100 card they land at (20, 92) and (176, 96).
                drawDiamond(Offset(size.width * 0.1f, size.height * 0.92f), 4.dp.toPx(), palette.glow.copy(alpha = 0.8f))
                drawDiamond(Offset(size.width * 0.88f, size.height * 0.96f), 3.dp.toPx(), roseColor.copy(alpha = 0.7f))
            }
            1 -> {
                if (highlighted) {
                    drawCircle(
                        brush = Brush.radialGradient(
                            colors = listOf(
                                palette.glow.copy(alpha = 0.5f),
                                Color.Transparent
                            )
                        ),
                        radius = size.minDimension * 0.8f
                    )
                }
            }
            else -> {
                // Fills a rounded rectangle that extends 3 dp beyond every edge, so the drawing
                // reaches outside the card's own bounds.
                drawRoundRect(
                    color = palette.glow.copy(alpha = if (highlighted) 0.3f else 0.16f),
                    topLeft = Offset(-3.dp.toPx(), -3.dp.toPx()),
                    size = Size(size.width + 6.dp.toPx(), size.height + 6.dp.toPx()),
                    cornerRadius = CornerRadius(31.dp.toPx())
                )
            }
        }
    }
}
