/*
 * Paints a background scene sized to the DrawScope. The dark flag chooses a glowing orb with a
 * ring and a small dot, or else a moon with a halo, two wave lines and six triangular silhouettes.
 * Both cases end with a glow band. The orb and dot take their colours from primaryColor and
 * secondaryColor rather than from the constructor.
 */
package app.ui.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

class SceneDrawer(
    val accentColor: Color,
    val glowColor: Color,
    val dark: Boolean,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        val width = drawScope.size.width
        val height = drawScope.size.height
        if (dark) {
            val cx = width * 1.0f
            // The centre lies below the bottom edge, so only the orb's top shows. With height 100
            // the centre is at y 108 and the radius is 36, so the visible top reaches y 72.
            val cy = height * 1.08f
            val radius = height * 0.36f
            drawScope.drawGlowOrb(Offset(cx, cy), radius, primaryColor, secondaryColor)
            // The ellipse is centred on the orb. It is 3r wide and 0.56r tall, so its top-left is
            // offset by 1.5r and 0.28r.
            drawScope.drawOval(
                color = Color.White.copy(alpha = 0.22f),
                topLeft = Offset(cx - radius * 1.5f, cy - radius * 0.28f),
                size = Size(radius * 3.0f, radius * 0.56f),
                style = Stroke(width = with(drawScope) { 2.dp.toPx() }),
            )
            drawScope.drawCircle(
                color = primaryColor.copy(alpha = 0.9f),
                radius = with(drawScope) { 3.dp.toPx() },
                center = Offset(width * 0.80f, height * 0.62f),
            )
        } else {
            val moonCenter = Offset(width * 0.90f, height * 0.30f)
            drawScope.drawCircle(
                brush = Brush.radialGradient(listOf(Color.White.copy(alpha = 0.22f), Color.Transparent), moonCenter, height * 0.2f),
                radius = height * 0.2f,
                center = moonCenter,
            )
            drawScope.drawCircle(Color.White.copy(alpha = 0.55f), height * 0.07f, moonCenter)
            drawScope.drawWavePath(width, height, height * 0.42f, accentColor.copy(alpha = 0.30f), 1.0f)
            drawScope.drawWavePath(width, height, height * 0.60f, accentColor.copy(alpha = 0.55f), 2.3f)
            val ruin = Color(0xFF07130F).copy(alpha = 0.9f)
            // Each value is a silhouette height as a fraction of height. Centres start at 0.04 of
            // width and step by 0.08, so the sixth sits at 0.44. Each base is 0.38 of its height.
            // For example, with height 200 and 0.34, h is 68, the base is about 25.8 wide and the
            // apex sits at y 132.
            floatArrayOf(0.34f, 0.46f, 0.28f, 0.52f, 0.38f, 0.44f).forEachIndexed { index, hr ->
                val cx = width * (0.04f + 0.08f * index)
                val h = height * hr
                val w = h * 0.38f
                val path = Path()
                path.moveTo(cx, height - h)
                path.lineTo(cx - w / 2, height)
                path.lineTo(cx + w / 2, height)
                path.close()
                drawScope.drawPath(path, ruin)
                drawScope.drawPath(path, accentColor.copy(alpha = 0.25f), style = Stroke(width = with(drawScope) { 1.dp.toPx() }))
            }
        }
        // The gradient's start and end match the rectangle's edges. The glow fades from 75% alpha
        // to transparent across the band from 0.45 to 0.78 of width.
        drawScope.drawRect(
            brush = Brush.horizontalGradient(listOf(glowColor.copy(alpha = 0.75f), Color.Transparent), width * 0.45f, width * 0.78f),
            topLeft = Offset(width * 0.45f, 0f),
            size = Size(width * 0.33f, height),
        )
    }
}
