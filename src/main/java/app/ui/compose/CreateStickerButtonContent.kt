/*
 * Draws the inside of a create-sticker button: an add icon tinted with the theme's primary state
 * colour and a bold white label, placed side by side in a padded row. It has no click handling of
 * its own.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors.ThemeAccents

/**
 * A stateless object, so every caller shares one instance.
 */
internal object CreateStickerButtonContent {
    @Composable
    fun invoke() {
        // The 12 dp and 7 dp padding sets how much space the button has around the 18 dp icon and
        // the label.
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 7.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null content description makes the icon decorative, so accessibility services read
            // only the label.
            Icon(Icons.Default.Add, null, tint = ThemeAccents.primaryState, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(4.dp))
            Text("Создать стикер", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
