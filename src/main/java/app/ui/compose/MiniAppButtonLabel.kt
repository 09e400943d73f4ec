/*
 * Draws a button's label in semibold. Its color comes from the palette's selected or unselected
 * color, depending on the selected flag.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import app.template.ButtonItem
import app.template.MiniAppPalette

/**
 * The RowScope receiver means this can only be called inside a Row.
 */
@Composable
private fun RowScope.MiniAppButtonLabel(
    item: ButtonItem,
    selected: Boolean,
    colors: MiniAppPalette,
) {
    Text(
        text = item.label,
        color = if (selected) colors.selectedColor else colors.unselectedColor,
        fontWeight = FontWeight.SemiBold,
    )
}
