/*
 * Draws a semibold text label for a confirmation button, for use inside a Row.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
fun RowScope.ButtonTextComposable() {
    Text(
        "Код совпадает — впустить",
        fontWeight = FontWeight.SemiBold
    )
}
