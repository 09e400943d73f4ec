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
    val folders: MutableStateFlow<List<ChatFolder>> = MutableStateFlow(
        prefs.getString("chat_folders:v1", "").orEmpty()
            .lineSequence()
            .mapNotNull { line -> parseFolderLine(line) }
            .toList()
    )
    val folderFlow: StateFlow<List<ChatFolder>> = folders.asStateFlow()

    init {
        TransferManager.init(app)
    }

    fun assignMember(publicKey: String, folderId: String?) {
        if (publicKey.isBlank()) return
        // The key is first removed from every folder and then added only to the folder whose id
        // matches; a null or unknown folderId leaves the key in no folder.
        val updated = folders.value.map { folder ->
            val members = folder.members.filterNot(publicKey::equals)
            if (folder.folderId == folderId) folder.copy(members = members + publicKey)
            else folder.copy(members = members)
        }
        save(updated)
    }

    /**
     * The in-memory state is updated first, then the encrypted prefs are written asynchronously,
     * and then the same serialized text is sent to account sync.
     */
    fun save(updated: List<ChatFolder>) {
        folders.value = updated
        prefs.edit().putString("chat_folders:v1", updated.joinLines()).apply()
        TransferManager.accountSync(updated.joinLines())
    }

    /**
     * Same naming as the folder list's "new folder" action: tabs and line breaks become spaces,
     * the name is cut to 24 characters and a blank one becomes "Папка"; the id is "f" and the
     * epoch millis in base 36, the colour cycles by folder count.
     */
    fun createFolder(name: String) {
        val id = "f" + System.currentTimeMillis().toString(36)
        val title = name.replace('\n', ' ').replace('\t', ' ').trim().take(24).ifBlank { "Папка" }
        save(folders.value + ChatFolder(folders.value.size % 6, id, title, emptyList()))
    }

    /** Replaces the folder with the same id; an unknown id changes nothing. */
    fun saveFolder(folder: ChatFolder) {
        save(folders.value.map { if (it.folderId == folder.folderId) folder else it })
    }

    /** Moves the key into the folder (a key stands in at most one folder). */
    fun addToFolder(folderId: String, publicKey: String) = assignMember(publicKey, folderId)

    /** Drops from every folder the keys that are no longer friends; writes only on a change. */
    fun forgetRemovedFolderMembers(known: Set<String>) {
        val updated = folders.value.map { folder -> folder.copy(members = folder.members.filter { it in known }) }
        if (updated != folders.value) save(updated)
    }
}
