package app.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.Message

/*
 * What the selectable lists of MessageListItemContent.kt show: a message's row (its preview, its
 * sender, time and transport) and a chat's row.
 */

/** A chat offered in a selectable list ([chatEntryItems]): its [id], [title] and a [subtitle] line. */
data class ChatEntry(val id: String, val title: String, val subtitle: String = "")

/** The row of [entry]: its title, bold while [selected], over its subtitle. */
@Composable
fun ChatEntryRow(entry: ChatEntry, selected: Boolean) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp)) {
        Text(entry.title, color = Color.White, fontSize = 14.sp, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal, maxLines = 1, overflow = TextOverflow.Ellipsis)
        if (entry.subtitle.isNotBlank()) Text(entry.subtitle, color = Color.White.copy(alpha = 0.55f), fontSize = 12.sp, maxLines = 1)
    }
}

/** The line a message shows in a list: its preview (text, or what it carries). */
fun messageTitle(message: Message): String = previewText(message)

/** Who sent [message]: a message carries no name, so the start of the sender's key stands for it. */
fun messageSenderName(message: Message): String = message.sender.take(8)

/** A message's time ([timestamp] as the server gives it) as the time of day. */
fun formatMessageTime(timestamp: String): String = formatTimeOfDay(timestamp)

/** A message's row in a selectable list: a checkbox, [title] and [subtitle]; a tap runs [onToggle] while [enabled]. */
@Composable
fun SelectableMessageRow(selected: Boolean, title: String, subtitle: String, enabled: Boolean, onToggle: () -> Unit) =
    DeleteSelectionRow(selected, title, subtitle, !enabled, onToggle)
