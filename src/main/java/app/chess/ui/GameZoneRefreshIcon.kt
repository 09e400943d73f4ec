/*
 * Draws the full-width header of a game screen: a back button at the left edge, the bold title
 * centred, and a refresh button at the right edge. Each button only passes its click on to the
 * callback the caller supplies. canRefresh changes nothing but the refresh icon's colour.
 */
package app.chess.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ui.lios.accentBlue
import ui.lios.ink
import ui.lios.inkMuted

@Composable
internal fun GameZoneHeader(
    title: String,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    canRefresh: Boolean,
) {
    Box(Modifier.fillMaxWidth().padding(bottom = 10.dp)) {
        // The Russian content descriptions mean Back and Refresh and are read by accessibility
        // services.
        IconButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterStart)) {
            Icon(Icons.Default.ArrowBack, "Назад", tint = inkMuted)
        }
        Text(title, Modifier.align(Alignment.Center), color = ink, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        IconButton(onClick = onRefresh, modifier = Modifier.align(Alignment.CenterEnd)) {
            Icon(
                Icons.Default.Refresh,
                "Обновить",
                Modifier.size(30.dp),
                tint = if (canRefresh) accentBlue else accentBlue.copy(alpha = 0.4f),
            )
        }
    }
}
