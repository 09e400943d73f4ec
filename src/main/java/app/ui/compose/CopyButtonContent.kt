/*
 * Draws the inside of a copy button: a copy icon, a small gap, then the bold label "Копировать",
 * both in the palette accent color. It takes a RowScope, so the caller's row places these children
 * side by side in order.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors

class CopyButtonContent(
    val palette: ThemeColors,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // With a null contentDescription, screen readers have only the text label next to the
        // icon.
        Icon(
            Icons.Default.ContentCopy,
            contentDescription = null,
            modifier = Modifier.size(17.dp),
            tint = palette.accent,
        )
        // A 7 dp fixed gap separates the 17 dp icon from the 12 sp label.
        Spacer(Modifier.width(7.dp))
        Text(
            "Копировать",
            color = palette.accent,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
