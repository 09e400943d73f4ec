package app.ui.compose

import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * The chat folder strip's bounds callback (ChatsScreen, GarrotecChatsLegacy.kt:414, through
 * ChannelMenuContent kind 1): puts a folder tab's window bounds under the folder's [id] in
 * [bounds] (RectMapUpdater's mode [kind] 0), where a chat dragged from the list is dropped.
 */
class InviteFlow(private val bounds: SnapshotStateMap<String, *>, private val kind: Int) : (String?, Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(id: String?, rect: Any?) {
        if (id != null) RectMapUpdater(bounds as SnapshotStateMap<String, Any?>, kind).invoke(id, rect)
    }
}
