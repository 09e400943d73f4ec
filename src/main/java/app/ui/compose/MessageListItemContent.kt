/*
 * Builds lazy-list rows for two pickers: chat entries with single selection and messages with
 * multi-selection. Each builder adds one item per list element. Every row reads and writes a
 * selection MutableState that the caller owns, so all rows share it. While busy is true, no row
 * can be clicked.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.MessageTransport

fun LazyListScope.chatEntryItems(
    entries: List<ChatEntry>,
    busy: Boolean,
    selectedId: MutableState<String?>
) {
    items(entries) { ca -> chatEntryItem(ca, busy, selectedId) }
}

/** One row of [chatEntryItems] (LazyListBuilder3 kind 0, through ListItemContent). */
@Composable
fun chatEntryItem(ca: ChatEntry, busy: Boolean, selectedId: MutableState<String?>) {
        // Selection is single: a tap stores this row's id, and tapping the selected row again
        // leaves it selected.
        val selected = selectedId.value == ca.id
        // Keyed on the state and the entry, so the same click lambda is kept across recompositions
        // until either one changes.
        val onSelect = remember(selectedId, ca) { { selectedId.value = ca.id } }
        // A selected row gets a stronger accent fill (alpha 0.18) and a stronger border (alpha 0.5
        // against 0.14).
        Surface(modifier = Modifier.clickable(enabled = !busy, onClick = onSelect), shape = RoundedCornerShape(12.dp), color = if (selected) AppColors.ThemeAccents.current.copy(alpha = 0.18f) else Color.White.copy(alpha = 0.05f), border = BorderStroke(1.dp, AppColors.ThemeAccents.current.copy(alpha = if (selected) 0.5f else 0.14f))) {
            ChatEntryRow(ca, selected)
        }
}

fun LazyListScope.messageListItems(
    messages: List<Message>,
    busy: Boolean,
    selectedIds: MutableState<Set<String>>
) {
    items(messages) { message -> messageListItem(message, busy, selectedIds) }
}

/** One row of [messageListItems] (LazyListBuilder3 kind 1, through ListItemContent). */
@Composable
fun messageListItem(message: Message, busy: Boolean, selectedIds: MutableState<Set<String>>) {
        val selected = selectedIds.value.contains(message.id)
        val title = messageTitle(message)
        val sender = messageSenderName(message)
        val time = formatMessageTime(message.timestamp)
        // The switch map of the transports (SERVER 1, IMAP 2, MESH 3).
        val transport = when (MessageTransportSwitchMap.`$EnumSwitchMapping$0`[message.transport.ordinal]) {
            // Any mapped value other than 1 or 2 shows as Mesh through the else branch.
            1 -> "Сервер"
            2 -> "IMAP"
            else -> "Mesh"
        }
        // Sender, time and transport joined into one line, blank parts skipped
        val subtitle = listOf(sender, time, transport)
            .filter { it.isNotBlank() }
            .joinToString(" · ")
        // Keyed on selected because the lambda captures it. Unkeyed, a row tapped once would still
        // see selected = false, so a second tap would add the id again and the row could never be
        // cleared.
        val onToggle = remember(selectedIds, selected, message) {
            {
                // Each tap builds a new set so the state gets a new value: {a} plus b gives {a,
                // b}, then minus a gives {b}.
                selectedIds.value = if (selected) selectedIds.value - message.id else selectedIds.value + message.id
            }
        }
        // The row is enabled only while not busy.
        SelectableMessageRow(selected, title, subtitle, !busy, onToggle)
}
