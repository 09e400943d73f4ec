package app.ui.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import app.theme.ThemeAccents

/**
 * The backdrop of the bot and mini-app screens (showcase, submissions, create dialog): the app's
 * dark background, darkening downwards, with a soft glow of [accent] (the theme's primary colour
 * when null) in the upper corners. It fills its parent; the screen is laid over it.
 */
@Composable
fun BotsBackdrop(accent: Color?) {
    val glow = accent ?: ThemeAccents.getPrimaryState()
    Box(
        Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(ThemeAccents.surface, ThemeAccents.background, lerp(ThemeAccents.background, Color.Black, 0.5f))
                )
            )
    ) {
        Canvas(Modifier.fillMaxSize()) {
            val radius = size.minDimension * 0.75f
            drawCircle(
                Brush.radialGradient(listOf(glow.copy(alpha = 0.22f), Color.Transparent), Offset(0f, 0f), radius),
                radius, Offset(0f, 0f),
            )
            drawCircle(
                Brush.radialGradient(listOf(glow.copy(alpha = 0.12f), Color.Transparent), Offset(size.width, size.height * 0.2f), radius),
                radius, Offset(size.width, size.height * 0.2f),
            )
        }
    }
}
