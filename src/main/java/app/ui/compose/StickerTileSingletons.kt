package app.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.compose.AppTheme.Palette

/** Fixed slot contents of a sticker tile (StickerItemContent). */
object StickerTileSingletons {
    /** The badge of the selected tile: a check on the accent. */
    val selectedContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        Icon(
            Icons.Filled.Check, contentDescription = null, tint = Color.White,
            modifier = Modifier.padding(4.dp).size(18.dp).background(Palette.accent(), CircleShape).padding(2.dp),
        )
    }

    /** The title of the sticker delete dialog. */
    val dialogTitle: @Composable () -> Unit = { Text("Удалить стикер?") }
}
