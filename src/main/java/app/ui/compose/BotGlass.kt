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

/**
 * Card of the mini-app showcase: the bot glass with a rim of [borderColor]. A [highlighted] card (the "create"
 * card) glows in the accent colour and has a stronger rim.
 */
fun Modifier.botCard(
    shape: Shape = RoundedCornerShape(24.dp),
    highlighted: Boolean = false,
    borderColor: Color = ThemeAccents.cardBorder,
): Modifier {
    val rim = if (highlighted) glowColor.copy(alpha = 0.6f) else borderColor.copy(alpha = 0.45f)
    val top = if (highlighted) glowColor.copy(alpha = 0.22f) else Color.White.copy(alpha = 0.07f)
    return this
        .clip(shape)
        .background(Brush.verticalGradient(listOf(top, Color.White.copy(alpha = 0.03f))))
        .border(1.dp, rim, shape)
}

/** A recessed panel inside a showcase card (segment pickers and the like): darker glass with a faint rim. */
fun Modifier.botPanel(shape: Shape = RoundedCornerShape(22.dp)): Modifier =
    this
        .clip(shape)
        .background(Color.Black.copy(alpha = 0.22f))
        .border(1.dp, Color.White.copy(alpha = 0.08f), shape)

/** A small stat tile inside a showcase card: lightly tinted glass with rounded corners. */
fun Modifier.botTile(shape: Shape = RoundedCornerShape(16.dp)): Modifier =
    this
        .clip(shape)
        .background(Color.White.copy(alpha = 0.05f))
        .border(1.dp, Color.White.copy(alpha = 0.06f), shape)
