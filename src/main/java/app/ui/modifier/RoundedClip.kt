package app.ui.modifier

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Clips the content to a rounded rectangle with the same radius on every corner.
fun Modifier.roundedClip(radius: Dp): Modifier = clip(RoundedCornerShape(radius))

fun Modifier.roundedClip(radius: Int): Modifier = roundedClip(radius.dp)

// Draws a border of the given width and color along the same rounded rectangle.
fun Modifier.roundedBorder(radius: Dp, width: Dp, color: Color): Modifier = border(width, color, RoundedCornerShape(radius))
