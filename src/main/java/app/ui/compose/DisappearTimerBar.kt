/*
 * Draws a single row that shows the active self-destruct timer for messages: a gold timer icon, a
 * label with the remaining time, and a close button that clears the timer through the view model.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Панель таймера самоуничтожения сообщений.
 */
@Composable
internal fun DisappearTimerBar(viewModel: GarrotecViewModel) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description because the text beside it carries the meaning.
        Icon(
            Icons.Default.Timer,
            contentDescription = null,
            tint = AppTheme.Palette.accentGold,
            modifier = Modifier.size(16.dp),
        )
        Spacer(Modifier.width(8.dp))
        // The seconds value is turned into a readable duration by ChatFormatter.formatSecondsLabel
        // and appended to the fixed prefix. weight(1f) lets the text fill the free width, which
        // pushes the close button to the end of the row.
        Text(
            "Сообщения исчезнут через "
                .plus(ChatFormatter.formatSecondsLabel(viewModel.disappearTimerSec)),
            fontSize = 12.sp,
            color = AppTheme.Palette.accentGold,
            modifier = Modifier.weight(1f),
        )
        // Passing a method reference means a tap calls clearDisappearTimer directly, with no extra
        // state held here.
        IconButton(
            onClick = viewModel::clearDisappearTimer,
            modifier = Modifier.size(28.dp),
        ) {
            Icon(Icons.Default.Close, null, tint = AppTheme.Palette.textMuted, modifier = Modifier.size(14.dp))
        }
    }
}
