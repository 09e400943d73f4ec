package app.ui.modifier

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Clips the content to a rounded rectangle with the same radius on every corner.
fun Modifier.roundedClip(radius: Dp): Modifier = clip(RoundedCornerShape(radius))

fun Modifier.roundedClip(radius: Int): Modifier = roundedClip(radius.dp)
