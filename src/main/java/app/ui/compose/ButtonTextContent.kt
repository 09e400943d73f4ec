/*
 * Draws a button label as semibold text in the theme's teal accent. Content extends RowScope, so
 * it is called inside a button's row content.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal class ButtonTextContent(private val text: String) {
    @Composable
    fun RowScope.Content() {
        Text(
            text,
            color = AppTheme.Palette.accentTeal,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
