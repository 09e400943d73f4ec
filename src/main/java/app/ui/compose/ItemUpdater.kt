/*
 * Applies one edit from a UI callback to a single folder in a ChatFolderStore. It maps the store's
 * current list, replaces only the entry whose folderId matches the target, and saves the whole
 * list back. p1 must have the type the mode expects, or the cast throws.
 */
package app.ui.compose

import app.chat.ChatFolder
import app.chat.ChatFolderStore

class ItemUpdater(
    val holder: ChatFolderStore,
    val target: ChatFolder,
    val mode: Int
) : (Any?) -> Unit {
    // Mode 0 renames the target folder; any other mode changes its colour index.
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                val value = p1 as String
                val folderId = target.folderId
                // Example: "  Work\tchats\n " becomes "Work chats"; the 24-character cap applies
                // after trimming.
                val newName = value.replace('\n', ' ').replace('\t', ' ')
                    .trim().take(24)
                // A blank result skips the save, so the folder keeps its old name.
                if (newName.isBlank()) return
                holder.save(
                    holder.folders.value.map { f ->
                        if (f.folderId == folderId) f.copy(folderName = newName) else f
                    }
                )
            }
            else -> {
                val value = p1 as Int
                val folderId = target.folderId
                // mod(6) keeps the index in 0..5 even for negatives: 7 gives 1, -1 gives 5.
                holder.save(
                    holder.folders.value.map { f ->
                        if (f.folderId == folderId) f.copy(colorIndex = value.mod(6)) else f
                    }
                )
            }
        }
    }
}
