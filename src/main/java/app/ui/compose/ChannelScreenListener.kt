/*
 * Builds the callbacks that the channel screen hands to its picker sheet. Each factory captures
 * the caller's Compose state holders by reference and returns a lambda. When the picker fires,
 * that lambda first hides the sheet. It then forwards the selection to the sending logic, together
 * with every captured holder: draft text, reply target, tab, editing item, attachments, sending
 * flag, error text, emoji flag, scroll flag and list state.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.camera2.RecentMedia as ChannelItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.GarrotecViewModel

object ChannelScreenListener {
    /**
     * For a single item, the sheet is closed through ChannelActions.writeFlag and handlePostClick
     * runs at once in the caller's context, with no coroutine launched here.
     */
    fun onItemPicked(sheetVisible: MutableState<Boolean>, scope: CoroutineScope, draftText: MutableState<String>, replyTo: MutableState<ChannelItem?>, selectedTab: MutableIntState, vm: GarrotecViewModel, context: Context, editingItem: MutableState<ChannelItem?>, attachments: MutableState<List<Any?>>, sending: MutableState<Boolean>, errorText: MutableState<String?>, showEmoji: MutableState<Boolean>, scrolledToLatest: MutableState<Boolean>, listState: LazyListState): (ChannelItem) -> Unit = { item ->
        ChannelActions.writeFlag(sheetVisible, false)
        ChannelActions.handlePostClick(scope, draftText, replyTo, selectedTab, vm, context, editingItem, attachments, sending, errorText, showEmoji, scrolledToLatest, listState, item)
    }

    fun onListPicked(scope: CoroutineScope, sheetVisible: MutableState<Boolean>, vm: GarrotecViewModel, context: Context, draftText: MutableState<String>, replyTo: MutableState<ChannelItem?>, selectedTab: MutableIntState, editingItem: MutableState<ChannelItem?>, attachments: MutableState<List<Any?>>, sending: MutableState<Boolean>, errorText: MutableState<String?>, showEmoji: MutableState<Boolean>, scrolledToLatest: MutableState<Boolean>, listState: LazyListState): (List<*>) -> Unit = { list ->
        sheetVisible.value = false
        scope.launch {
            // A picked list is sent inside a coroutine on scope, and the same scope is passed
            // along as an argument too.
            sendPickedList(vm, list, context, draftText, replyTo, selectedTab, scope, editingItem, attachments, sending, errorText, showEmoji, scrolledToLatest, listState)
        }
    }
}
