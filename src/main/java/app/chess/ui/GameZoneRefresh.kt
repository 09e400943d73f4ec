package app.chess.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ui.lios.accentBlue

/**
 * The refresh icon of the game zone header, dimmed while refreshing is not possible.
 */
@Composable
fun GameZoneRefreshIcon(enabled: Boolean) {
    Icon(
        Icons.Default.Refresh,
        contentDescription = "Обновить",
        modifier = Modifier.size(28.dp),
        tint = if (enabled) accentBlue else accentBlue.copy(alpha = 0.4f)
    )
}
