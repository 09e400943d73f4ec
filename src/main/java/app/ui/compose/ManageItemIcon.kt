package app.ui.compose

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import app.ui.compose.AppTheme.ChannelPalette

/**
 * The icon of the manage item of the channel room header's dropdown (RoomHeader,
 * ChannelRoomDialog.kt:458), in the palette's icon tint. The icon is a guess.
 */
class ManageItemIcon(private val palette: ChannelPalette) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        composer.emit { Icon(Icons.Default.Info, contentDescription = null, tint = palette.iconTint) }
    }
}
