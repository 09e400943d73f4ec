package app.ui.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.ChatFolder
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.GarrotecViewModel

/** [handler] with [folder] bound: invoking calls handler(folder) (kind 0 selects, 1 deletes; the kind is not read). */
class FolderAction(private val handler: (ChatFolder) -> Unit, private val folder: ChatFolder, private val kind: Int) : () -> Unit {
    override fun invoke() = handler(folder)
}

/**
 * One folder of the folder list (FriendListItem): its glyph, name and the stacked initials of its
 * [members]; a tap selects it, a long press edits it (with its name), the «✕» deletes it.
 * [isCurrent] (the open folder) lights the row, [isSelected] tints it.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChatFolderRow(
    viewModel: GarrotecViewModel,
    folder: ChatFolder,
    members: List<Friend>,
    isCurrent: Boolean,
    isSelected: Boolean,
    onSelect: () -> Unit,
    onDelete: () -> Unit,
    onEdit: (String) -> Unit,
) {
    val color = ChatFolderUi.colorAt(folder.colorIndex)
    Row(
        Modifier.fillMaxWidth()
            .background(if (isCurrent) color.copy(alpha = 0.3f) else if (isSelected) color.copy(alpha = 0.15f) else Color.Transparent)
            .combinedClickable(onClick = onSelect, onLongClick = { onEdit(folder.folderName) })
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        ChatFolderUi.FolderArt(24f, color)
        Text(folder.folderName, color = Color.White, fontSize = 15.sp, modifier = Modifier.weight(1f))
        ChatFolderUi.MemberStack(viewModel, members.map { it.publicKey }, color)
        Text("✕", color = Color.White.copy(alpha = 0.6f), fontSize = 15.sp, modifier = Modifier.clickable(onClick = onDelete).padding(4.dp))
    }
}
