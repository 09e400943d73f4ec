/*
 * Builds the chat screen's lazy list in a fixed order: search results, own profile, folder header,
 * channel menu, a fixed item, a no-results or empty-folder placeholder, one row per chat, and a
 * trailing fixed item. The class is itself a function of LazyListScope, so an instance can be
 * passed straight in as list content. It only hands its query, lists, states and callbacks on to
 * the row composables. Along the way it casts the loosely typed states to concrete types, and the
 * file-wide suppression keeps those casts free of warnings.
 */
@file:Suppress("UNCHECKED_CAST")
package app.ui.compose

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.chat.ChatFolder
import app.chat.ChatFolderStore
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.Friend
import androidx.compose.runtime.internal.composableLambdaInstance
import app.ui.compose.AppTheme.ChannelPalette

class ChatListBuilder(
    private val query: String,
    private val searchResults: List<Any?>,
    private val chatInfo: ChatFolder?,
    private val chats: List<Any?>,
    private val searchActive: MutableState<Boolean>,
    private val viewModel: GarrotecViewModel,
    private val onOpenProfile: () -> Unit,
    private val expandedState: MutableState<Boolean>,
    private val chatTitle: String,
    private val tabState: State<Any?>,
    private val pinnedState: MutableState<Any?>,
    private val menuState: MutableState<Any?>,
    private val selectionMap: SnapshotStateMap<Any?, Any?>,
    private val chatSource: ChatFolderStore,
    private val loadingState: MutableState<Any?>,
    private val filterState: MutableState<Any?>,
    private val sortState: MutableState<Any?>,
    private val onSelect: (Any?, Any?) -> Unit,
    private val folders: List<Any?>,
    private val refreshState: MutableState<Any?>
) : (androidx.compose.foundation.lazy.LazyListScope) -> Unit {
    override fun invoke(scope: androidx.compose.foundation.lazy.LazyListScope) {
        // Search results show while search is on and the query is blank or has matches; a
        // non-blank query with no matches gets the no-results item instead.
        if (searchActive.value && (query.isBlank() || searchResults.isNotEmpty())) {
            scope.item(key = "search-found", content = ui.chat.composableCast(SearchResultItem(query, searchResults, chatInfo)))
        }
        // The profile, folder header and channel menu rows appear only while search is off.
        if (!searchActive.value) {
            scope.item(key = "my-profile") {
                ComposeBlock(5, viewModel, onOpenProfile)
            }
        }
        if (!searchActive.value) {
            scope.item(content = ui.chat.composableCast(ChatFolderHeaderItem(chatInfo, expandedState, searchResults)))
        }
        if (!searchActive.value) {
            scope.item(content = ui.chat.composableCast(ChannelMenuContent(viewModel, chatTitle, tabState as State<List<ChannelGroupChat>>, expandedState as MutableState<String?>,
                pinnedState as MutableState<String?>, menuState as MutableState<Boolean>, selectionMap as SnapshotStateMap<String, ChannelPalette>)))
        }
        scope.item(content = ui.chat.composableCast(ComposableLambdaHolderC.lambdaD))
        // With no search matches, a non-blank query shows the no-results item; otherwise a set
        // folder shows the empty placeholder; a blank query with no folder adds neither.
        if (query.isNotBlank() && searchResults.isEmpty()) {
            scope.item(content = ui.chat.composableCast(ComposableLambdaHolderC.lambdaE))
        } else if (chatInfo != null && searchResults.isEmpty()) {
            scope.item(content = EmptyChatPlaceholder)
        }
        // LazyList requires the keys that IndexedItemLambda produces per index to be distinct
        // across all chats. The casts below check only the outer type, such as List or
        // MutableState, so a wrong element type fails only when a row uses it.
        scope.items(
            chats.size,
            key = IndexedItemLambda(SwitchLambda2(14), chats, 14) as (Int) -> Any,
            contentType = IndexedItemLambda(BubbleRefreshAction.contentTypeFactory, chats, 15),
            itemContent = ui.chat.composableCast(composableLambdaInstance(-632812321, true, FriendListItem2(
                chats as List<Friend>, chatSource, loadingState as MutableState<Boolean>,
                filterState as MutableState<Boolean>, sortState as MutableState<Boolean>, selectionMap as SnapshotStateMap<String, Any?>, viewModel, onSelect as (Friend, Any?) -> Unit,
                folders as List<String>, refreshState as MutableState<Boolean>
            )))
        )
        scope.item(content = ui.chat.composableCast(ComposableLambdaHolderC.lambdaG))
    }
}
