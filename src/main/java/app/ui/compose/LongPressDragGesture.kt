/*
 * Installs a drag-after-long-press detector for a friend entry. Its four callbacks are built from
 * the shared pressed, drag, anchor and timer states, the cached rect map and the folder store.
 */
package app.ui.compose

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.input.pointer.PointerInputScope
import app.call.ui.UiActionRunner
import app.chat.ChatFolderStore
import app.ui.ComposeLambda
import su.garrotec.viewmodel.Friend

class LongPressDragGesture(private val friend: Friend, private val pressedState: MutableState<Any?>, private val dragState: MutableState<Any?>, private val anchorState: MutableState<Any?>, private val timerState: MutableState<Any?>, private val cacheMap: SnapshotStateMap<Any?, Any?>, private val eventHandler: ChatFolderStore) {
    suspend fun detect(scope: PointerInputScope) {
        val onDragStart = FriendDragHandler(friend, pressedState, dragState, anchorState, timerState)
        // The map and state casts are unchecked generics. The stored values must really be of the
        // cast types, or failures surface only when the handlers read them.
        val onDragEnd = MapEntryLookupAction(cacheMap as SnapshotStateMap<String, androidx.compose.ui.geometry.Rect>, eventHandler, timerState, pressedState, dragState) as () -> Unit
        val onDragCancel = UiActionRunner(pressedState as MutableState<String>, dragState as MutableState<String>)
        val onDrag = ComposeLambda(13, timerState) as (androidx.compose.ui.input.pointer.PointerInputChange, androidx.compose.ui.geometry.Offset) -> Unit
        // Arguments are positional in the library's order: start, end, cancel, then drag.
        scope.detectDragGesturesAfterLongPress(onDragStart, onDragEnd, onDragCancel, onDrag)
    }
}
