/*
 * Draws a 28 dp left-chevron icon tinted with the theme's icon color, for use inside a Box.
 */
package app.ui.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.ThemeColors

@Composable
private fun BoxScope.BackChevronIcon(theme: ThemeColors) {
    // The Russian label is the accessibility content description, not visible text.
    Icon(Icons.Default.ChevronLeft, "Назад", Modifier.size(28.dp), tint = theme.iconColor)
}
