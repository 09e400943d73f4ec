package app.chat

import app.attachment.CryptoManager
import app.link.TransferManager
import app.util.joinLines
import app.util.parseFolderLine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import su.garrotec.GarrotecApplication

class ChatFolderStore(app: GarrotecApplication) {
    private val prefs = CryptoManager.vaultPrefs(app)
    /**
     * Blank or unparseable stored lines are dropped, so a missing preference yields an empty
     * folder list.
     */
    val folders: MutableStateFlow<List<Folder>> = MutableStateFlow(
        prefs.getString("chat_folders:v1", "").orEmpty()
            .lineSequence()
            .mapNotNull { line -> parseFolderLine(line) }
            .toList()
    )
    val folderFlow: StateFlow<List<Folder>> = folders.asStateFlow()

    init {
        TransferManager.init(app)
    }

    fun assignMember(publicKey: String, folderId: String?) {
        if (publicKey.isBlank()) return
        // The key is first removed from every folder and then added only to the folder whose id
        // matches; a null or unknown folderId leaves the key in no folder.
        val updated = folders.value.map { folder ->
            val members = folder.members.filterNot(publicKey::equals)
            if (folder.id == folderId) folder.copy(members = members + publicKey)
            else folder.copy(members = members)
        }
        save(updated)
    }

    /**
     * The in-memory state is updated first, then the encrypted prefs are written asynchronously,
     * and then the same serialized text is sent to account sync.
     */
    fun save(updated: List<Folder>) {
        folders.value = updated
        prefs.edit().putString("chat_folders:v1", updated.joinLines()).apply()
        TransferManager.accountSync(updated.joinLines())
    }
}
