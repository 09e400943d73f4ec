/*
 * Draws the label for a group-creation action. It is a single vertically centred row with an
 * accent-tinted group-add icon, an 8dp gap and the bold text "Создать группу" ("Create group").
 */
package app.ui.compose

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GroupAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

class CreateChannelGroupText(
    val colors: app.ui.compose.AppTheme.ChannelPalette
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        composer.emit {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // contentDescription is null, so accessibility services skip the icon and the adjacent
            // text alone names the action.
            Icon(
                Icons.Default.GroupAdd,
                contentDescription = null,
                tint = colors.accent
            )
            Spacer(Modifier.width(8.dp))
            // The white text color is fixed rather than taken from the palette, so it does not
            // follow theme changes.
            Text("Создать группу", color = Color.White, fontWeight = FontWeight.Bold)
        }
        }
    }
}
