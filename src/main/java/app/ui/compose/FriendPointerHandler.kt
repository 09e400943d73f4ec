package app.ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.input.pointer.PointerInputScope
import app.chat.ChatFolderStore
import su.garrotec.viewmodel.Friend

/**
 * The pointer input of a chat row (FriendListItem2): a long press starts dragging [friend], and a
 * drop on a folder tab puts the chat into that folder (LongPressDragGesture). The states are the
 * dragged key and name, the row's window position, the drag position and the folder tabs' bounds.
 */
@Suppress("UNCHECKED_CAST")
class FriendPointerHandler(
    private val friend: Friend,
    private val draggedKey: MutableState<*>,
    private val draggedName: MutableState<*>,
    private val rowOrigin: MutableState<*>,
    private val dragPosition: MutableState<*>,
    private val folderBounds: SnapshotStateMap<*, *>,
    private val store: ChatFolderStore
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) =
        LongPressDragGesture(friend, draggedKey as MutableState<Any?>, draggedName as MutableState<Any?>, rowOrigin as MutableState<Any?>,
            dragPosition as MutableState<Any?>, folderBounds as SnapshotStateMap<Any?, Any?>, store).detect(scope)
}
