package app.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable

/**
 * The body of ProfileRowCard: its rows stacked in a column.
 */
@Composable
fun ProfileRowContent(content: @Composable () -> Unit) {
    Column {
        content()
    }
}
