package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Content lambda with a RowScope receiver, so it can only be invoked inside a Row-based slot such
 * as a button's content. It lays out a 16dp photo icon, a 6dp gap and a 13sp label.
 */
val PhotoButtonContent2: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Photo, null, Modifier.size(16.dp))
    Spacer(Modifier.width(6.dp))
    Text("Фото", fontSize = 13.sp)
}
