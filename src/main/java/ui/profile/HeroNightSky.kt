package ui.profile

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.random.Random

/**
 * The night sky behind a profile hero card without a backdrop: small white stars of varying size
 * and brightness. The seed is fixed, so the stars stay in place across redraws and sizes scale them.
 */
fun DrawScope.drawHeroNightSky() {
    val random = Random(7)
    repeat(70) {
        val center = Offset(random.nextFloat() * size.width, random.nextFloat() * size.height)
        val radius = (0.6f + random.nextFloat() * 1.2f) * density
        val alpha = 0.25f + random.nextFloat() * 0.65f
        drawCircle(Color.White.copy(alpha = alpha), radius, center)
    }
}
