/*
 * Lays out the inside of a button that places its children in a row: a 16 dp icon, a 6 dp gap,
 * then a white label.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddAPhoto
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
private fun RowScope.ChangePhotoButtonContent() {
    // With a null content description, accessibility services skip the icon and read only the
    // label beside it.
    Icon(
        Icons.Default.AddAPhoto,
        contentDescription = null,
        modifier = Modifier.size(16.dp)
    )
    Spacer(Modifier.width(6.dp))
    // The label colour is fixed to white, so it does not follow the enclosing button's content
    // colour.
    Text(
        "Сменить",
        color = Color.White
    )
}
