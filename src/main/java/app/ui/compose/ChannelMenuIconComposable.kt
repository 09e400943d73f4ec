/*
 * Holds a ready-made composable lambda that draws a dimmed white three-dot icon, so callers can
 * pass it directly as a slot.
 */
package app.ui.compose

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The Russian string is the icon's accessibility content description, and alpha 0.75 keeps the
 * tint softer than pure white.
 */
val ChannelMenuIconComposable: @Composable () -> Unit = {
    Icon(
        Icons.Default.MoreVert,
        "Действия с каналом",
        tint = Color.White.copy(alpha = 0.75f),
    )
}
