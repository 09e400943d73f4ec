package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import app.theme.ThemeAccents

/** Label colour of the bot and mini-app cards: the theme's primary accent. */
val glowColor: Color get() = ThemeAccents.getPrimaryState()

/**
 * Glass card of the bot and mini-app screens: clipped to [shape], a faint [tint] gradient over
 * white and a thin tinted rim.
 */
fun Modifier.botGlass(shape: Shape = RoundedCornerShape(16.dp), tint: Color = glowColor): Modifier =
    this
        .clip(shape)
        .background(Brush.verticalGradient(listOf(tint.copy(alpha = 0.14f), Color.White.copy(alpha = 0.04f))))
        .border(1.dp, tint.copy(alpha = 0.32f), shape)
