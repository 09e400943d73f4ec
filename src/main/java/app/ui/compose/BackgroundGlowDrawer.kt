/*
 * Paints a full-canvas backdrop into a DrawScope as a series of draw calls, stacked back to front:
 * two radial washes, shaded shapes, a dark disc ringed by outlines, two silhouette bands, a ground
 * strip below scenePeak with an edge line and streaks, then small diamond marks. The class is
 * itself a (DrawScope) -> Unit, so it can be passed wherever a draw lambda is expected. All
 * geometry comes from scope.size, so the picture rescales with the canvas. progress is read on
 * each call, so the diamonds' alpha follows whatever updates that State.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import app.ui.layout.relativeOffset
import app.ui.compose.AppTheme.ChannelPalette
import ui.chat.scaledWidth

/** Draws the background: corner glows, a ringed disc, layered hills, reflections and twinkling stars.
 *  [progress] drives the twinkle of the stars; [palette] supplies the base colour. */
class BackgroundGlowDrawer(
    val startColor: Color,
    val accentColor: Color,
    val palette: ChannelPalette,
    val progress: State<Float>,
) : (DrawScope) -> Unit {
    /**
     * Each draw paints over the earlier ones, so the order of calls below is the layering. Moving
     * a call changes what covers what.
     */
    override fun invoke(scope: DrawScope) {
        scope.drawRect(
            brush =
                Brush.radialGradient(
                    listOf(startColor, Color.Transparent),
                    center = scope.relativeOffset(0.12f, scope.size.width * 0.05f),
                    radius = scope.scaledWidth(0.9f),
                ),
        )
        scope.drawRect(
            brush =
                Brush.radialGradient(
                    listOf(accentColor, Color.Transparent),
                    center = scope.relativeOffset(0.82f, scope.scaledWidth(0.95f)),
                    radius = scope.size.width * 0.85f,
                ),
        )
        // Read once per invoke, so all seven diamonds use the same phase value.
        val t = progress.value
        val w = palette
        val width = scope.size.width
        val height = scope.size.height
        val primary = w.baseColor
        val violet = Color(0xFF8A5CFF)
        // Horizon at 87% of the height: the silhouette gradients end here, and the ground strip,
        // its edge line and the streaks start from it. On a 1000 px tall canvas it is at 870 px.
        val scenePeak = height * 0.87f
        drawGradientPetal(
            scope,
            height,
            width,
            0.50f,
            0.07f,
            0.10f,
            primary,
            0.22f,
        )
        drawGradientPetal(
            scope,
            height,
            width,
            0.60f,
            0.05f,
            0.07f,
            roseColor,
            0.10f,
        )
        // A 1 dp elliptical outline that starts 20% of the width left of the canvas and spans 140%
        // of it, so both ends are clipped. Its top is at 55% of the height and it is 18% tall.
        scope.drawOval(
            color = primary.copy(alpha = 0.12f),
            topLeft = Offset(-width * 0.20f, height * 0.55f),
            size = Size(width * 1.40f, height * 0.18f),
            style = Stroke(width = with(scope) { 1.dp.toPx() }),
        )
        // Centre and radius depend on width for x and size, so a 400 px wide canvas gives a 160 px
        // disc at x = 288 and a glow reaching 208 px.
        val center = Offset(width * 0.72f, height * 0.7f)
        val radius = width * 0.4f
        scope.drawCircle(
            Brush.radialGradient(
                listOf(primary.copy(alpha = 0.14f), Color.Transparent),
                center = center,
                radius = radius * 1.3f,
            ),
            radius = radius * 1.3f,
            center = center,
        )
        // The opaque fill covers the inner part of the glow drawn just before, leaving only the
        // halo between radius and 1.3 × radius.
        scope.drawCircle(Color(0xFF05090C), radius = radius, center = center)
        // Four strokes on the same circle, widest and faintest first, so the bright 1.4 dp line
        // lands on top of the broad soft ones.
        listOf(
            14.dp to 0.05f,
            7f.dp to 0.10f,
            3.dp to 0.25f,
            1.4f.dp to 0.85f,
        ).forEach { (size, alpha) ->
            scope.drawCircle(
                primary.copy(alpha = alpha),
                radius = radius,
                center = center,
                style = Stroke(width = with(scope) { size.toPx() }),
            )
        }
        // Pairs are (fraction of width, fraction of height), ordered from x = 0 to x = 1. Every y
        // is above scenePeak's 0.87, and the highest point is 0.745.
        val farMountains =
            listOf(
                0.00f to 0.80f,
                0.07f to 0.77f,
                0.13f to 0.79f,
                0.22f to 0.745f,
                0.30f to 0.78f,
                0.38f to 0.76f,
                0.47f to 0.80f,
                0.55f to 0.785f,
                0.62f to 0.81f,
                1.00f to 0.84f,
            )
        // The fill gradient runs from 74% of the height down to scenePeak, starting just above the
        // band's highest point at 0.745.
        drawPolygonFill(
            scope,
            scenePeak,
            width,
            height,
            farMountains,
            Brush.verticalGradient(listOf(Color(0xFF0B1A16), Color(0xFF070C0E)), height * 0.74f, scenePeak),
            primary.copy(alpha = 0.14f),
        )
        // These points lie lower, between 0.82 and 0.86. Drawn after the far band, this band
        // covers its lower part and leaves the far peaks showing above.
        val frontMountains =
            listOf(
                0.00f to 0.835f,
                0.10f to 0.82f,
                0.18f to 0.845f,
                0.28f to 0.83f,
                0.36f to 0.85f,
                0.50f to 0.845f,
                0.66f to 0.86f,
                0.80f to 0.83f,
                0.90f to 0.845f,
                1.00f to 0.825f,
            )
        drawPolygonFill(
            scope,
            scenePeak,
            width,
            height,
            frontMountains,
            Brush.verticalGradient(listOf(Color(0xFF06090B), Color(0xFF030507)), height * 0.82f, scenePeak),
            violet.copy(alpha = 0.12f),
        )
        // Ground strip from scenePeak to the bottom edge, 13% of the height.
        scope.drawRect(
            brush = Brush.verticalGradient(listOf(Color(0xFF071012), Color(0xFF020405)), scenePeak, height),
            topLeft = Offset(0f, scenePeak),
            size = Size(width, height - scenePeak),
        )
        val morphColors =
            listOf(
                Color.Transparent,
                primary.copy(alpha = 0.35f),
                roseColor.copy(alpha = 0.28f),
                Color.Transparent,
            )
        val morphBrush = Brush.horizontalGradient(morphColors)
        // A 1.5 dp line along the horizon whose colours fade to transparent at both ends.
        scope.drawRect(
            brush = morphBrush,
            topLeft = Offset(0f, scenePeak),
            size = Size(width, with(scope) { 1.5f.dp.toPx() }),
        )
        // Reflection strokes below the horizon, narrowing and fading with depth.
        repeat(6) { i ->
            val y = scenePeak + with(scope) { 7f.dp.toPx() } * (i + 1)
            // For i = 0..5, each stroke sits 7 dp further below scenePeak than the last. Its half
            // width shrinks from 22% to 7% of the width and its alpha from 0.22 to 0.07. Every
            // stroke is centred on x = 72% of the width, under the disc.
            val halfWidth = width * (0.22f - i * 0.03f)
            val reflColors = listOf(Color.Transparent, primary.copy(alpha = 0.22f - i * 0.03f), Color.Transparent)
            val x = width * 0.72f - halfWidth
            scope.drawRect(
                Brush.horizontalGradient(reflColors, x, width * 0.72f + halfWidth),
                topLeft = Offset(x, y),
                size = Size(halfWidth * 2, with(scope) { 1.5f.dp.toPx() }),
            )
        }
        // Even indices use t and odd indices use 1.1 − t, so the two groups brighten and dim in
        // opposition. At t = 0.3 the alphas are 0.3 × 0.6 = 0.18 and 0.8 × 0.6 = 0.48.
        listOf(0.06f to 0.07f, 0.55f to 0.05f, 0.93f to 0.15f, 0.08f to 0.40f, 0.88f to 0.46f, 0.30f to 0.58f, 0.97f to 0.62f).forEachIndexed { i, (rx, ry) ->
            val twinkle = if (i % 2 == 0) t else 1.1f - t
            // Indices 0, 3 and 6 get the larger 6 dp size; the rest use 3.5 dp.
            val r = with(scope) { (if (i % 3 == 0) 6.dp else 3.5f.dp).toPx() }
            // The clamp matters for odd indices: 1.1 − t exceeds 1 whenever t is below 0.1.
            scope.drawDiamond(Offset(rx * width, ry * height), r, primary.copy(alpha = twinkle.coerceIn(0f, 1f) * 0.6f))
        }
    }
}
