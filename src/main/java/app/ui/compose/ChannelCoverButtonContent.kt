/*
 * Supplies button row content: an 18 dp wallpaper icon, then a label chosen by whether a cover
 * bitmap exists.
 */
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Wallpaper
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Returned as a lambda for a button's content slot; a non-null cover shows the replace label, and
 * null shows the choose label.
 */
fun ChannelCoverButtonContent(cover: Bitmap?): @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Wallpaper, contentDescription = null, modifier = Modifier.size(18.dp))
    Text(if (cover != null) "  Заменить фото" else "  Выбрать фото")
}
