/*
 * Renders one folder row of a lazy list: it looks up the folder at index, resolves its member keys
 * to friends, marks whether it is current or selected, and passes callbacks bound to that folder
 * to ChatFolderRow.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.chat.ChatFolder
import app.ui.common.BoundCallback
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.GarrotecViewModel

@Composable
fun LazyItemScope.FriendListItem(
    index: Int,
    folders: List<ChatFolder>,
    viewModel: GarrotecViewModel,
    currentKey: String?,
    selectedKey: String?,
    onSelectFolder: (ChatFolder) -> Unit,
    onDeleteFolder: (ChatFolder) -> Unit,
    onEditFolder: (ChatFolder, String) -> Unit,
    friends: SnapshotStateList<Friend>
) {
    // Throws if index falls outside folders, so callers must pass a position taken from the same
    // list.
    val folder = folders[index]
    // Member keys without a matching friend are skipped.
    val members = folder.members.mapNotNull { key -> friends.firstOrNull { it.publicKey == key } }
    val isCurrent = folder.folderId == currentKey
    val isSelected = folder.folderId == selectedKey
    // Each callback is remembered per handler and folder, so a new instance is built only when
    // either changes.
    val onSelect = remember(onSelectFolder, folder) { FolderAction(onSelectFolder, folder, 0) }
    val onDelete = remember(onDeleteFolder, folder) { FolderAction(onDeleteFolder, folder, 1) }
    val onEdit = remember(onEditFolder, folder) { BoundCallback(5, onEditFolder, folder) }
    ChatFolderRow(viewModel, folder, members, isCurrent, isSelected, onSelect, onDelete, onEdit)
}
