/*
 * Fills a lazy list with the rows of a channel screen in a fixed order: optional search field,
 * channel header, rooms, the admin composer, section tabs and the posts header. Then come either
 * an empty-state row or one row per post, and after them the pulse, invite QR and business request
 * rows and a closing spacer. It is invoked with a LazyListScope, so it serves as the content of a
 * lazy list and rebuilds all rows each time it runs. The MutableState fields are handed to the
 * rows it creates, so those rows and the caller share the same state objects. Three of the
 * trailing rows are left out while the search query is not blank.
 */
package app.ui.compose

import app.ui.compose.SwitchLambda2 as IndexLabelFactory
import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import android.net.Uri
import androidx.compose.runtime.currentComposer
import app.theme.ThemeColors
import app.ui.compose.IndexedItemLambda as ItemAdapterFunction
import ui.chat.composableCast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import app.channelpost.ChannelFilter
import pelvivel.ComposeContentLambda
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.ChannelPost
import su.garrotec.viewmodel.GarrotecViewModel

internal class ChannelScreenContent3(
    private val viewModel: GarrotecViewModel,
    private val showGroups: Boolean,
    private val isAdmin: Boolean,
    private val items: List<ChannelPost>,
    private val filter: ChannelFilter,
    private val showInviteQr: Boolean,
    private val inviteLink: String,
    private val showBanner: MutableState<Boolean>,
    private val colors: ThemeColors,
    private val searchQuery: MutableState<String>,
    private val channel: Channel,
    private val clipboard: ClipboardManager,
    private val pendingState: MutableState<Boolean>,
    private val inviteState: MutableState<Boolean>,
    private val expandedState: MutableState<Any?>,
    private val groupState: MutableState<Any?>,
    private val selectedGroup: MutableState<Any?>,
    private val photoLauncher: ActivityLauncher<String>,
    private val videoLauncher: ActivityLauncher<String>,
    private val fileLauncher: ActivityLauncher<String>,
    private val drawerState: EditorState,
    private val draftText: MutableState<ByteArray?>,
    private val attachments: MutableState<Uri?>,
    private val replyTo: MutableState<ByteArray?>,
    private val editing: MutableState<Boolean>,
    private val menuOpen: MutableState<Any?>,
    private val listState: State<Double>,
    private val scrollState: MutableState<Boolean>,
    private val highlight: MutableState<Boolean>,
    private val isLoadingPosts: Boolean,
    private val nextCursor: String,
    private val pageState: MutableState<String?>,
    private val selectionState: MutableState<Boolean>,
    private val context: Context,
    private val businessState: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    // The pieces of the header, rooms and posts rows draw with the channel palette of the same colours.
    private val palette = colors.toChannelPalette()


    override fun `invoke`(scope: LazyListScope) {
        val banner = showBanner.value
        // The search field row exists only while showBanner holds true.
        if (banner) scope.item {
            ChannelSearchField(colors, searchQuery)(this)
        }
        scope.item {
            ChannelScreenItem(channel, viewModel, palette, isAdmin, clipboard, inviteLink, pendingState, inviteState)(this, currentComposer, 0)
        }
        // The rooms row shows when the view model has groups, or when showGroups asks for it even
        // with none.
        if (viewModel.currentChannelGroups.isNotEmpty() || showGroups) scope.item {
            ChannelGroupsContent(viewModel, palette, showGroups, expandedState, groupState, selectedGroup)(this, currentComposer, 0)
        }
        if (isAdmin) scope.item {
            // The filter reaches the composer only when it is declared at or after NEWS in
            // ChannelFilter. Any filter declared before NEWS is passed as null.
            ChannelPostComposer(viewModel, colors, drawerState, filter.takeIf { it.ordinal >= ChannelFilter.NEWS.ordinal },
                photoLauncher, videoLauncher, fileLauncher, draftText, attachments, replyTo, editing,
            ) { ChannelLoadingLambda(drawerState, colors, viewModel, 0)(currentComposer, 0) }
        }
        // The fixed key keeps this row's identity when optional rows above it appear or disappear.
        scope.item(key = "channel-sections") {
            @Suppress("UNCHECKED_CAST")
            ScreenContentLambda(viewModel, filter, colors, menuOpen as MutableState<Int>, listState)(this)
        }
        scope.item(content = ChannelHeaderItem(searchQuery, filter, items, viewModel, palette, scrollState, highlight))
        // An empty result is split by cause. Take filter NEWS, a blank search and five channel
        // posts with none matching: the first branch shows the section-empty row. With the search
        // "abc" and no matches, the second branch shows ChannelHeaderItem2 instead. While posts
        // are loading, an empty list falls to the last branch and adds no rows.
        if (items.isEmpty() && viewModel.channelLoading.not() && filter != ChannelFilter.ALL &&
            searchQuery.value.isBlank() && viewModel.currentChannelPosts.isNotEmpty()
        ) {
            scope.item(key = "channel-section-empty", content = composableCast(ChannelScreenLambda(filter, colors, isAdmin, menuOpen, 3)))
        } else if (items.isEmpty() && viewModel.channelLoading.not()) {
            scope.item { ChannelHeaderItem2(palette, isLoadingPosts, searchQuery)(this, currentComposer, 0) }
        } else {
            // Each post gets one row. The key and content type of each index are worked out from
            // items by the adapter objects.
            scope.items(
                count = items.size,
                key = ItemCallback(IndexLabelFactory(0), items, 29),
                contentType = ItemAdapterFunction(BubbleRefreshAction.channelItemType, items, 0),
                itemContent = composableCast(ChannelPostItemContent(items, nextCursor, viewModel, channel, colors, pageState, selectionState)),
            )
        }
        // The pulse row needs at least one channel post and a blank search.
        if (viewModel.currentChannelPosts.isNotEmpty() && searchQuery.value.isBlank()) {
            scope.item(key = "channel-pulse", content = composableCast(ComposeContentLambda(viewModel, colors, listState, 2)))
        }
        // The invite QR needs showInviteQr, a link that is not blank and no active search.
        if (showInviteQr && inviteLink.isNotBlank() && searchQuery.value.isBlank()) {
            scope.item(key = "channel-invite-qr") {
                ScreenContentLambda(channel, inviteLink, colors, context, inviteState)(this)
            }
        }
        if (searchQuery.value.isBlank()) {
            scope.item(key = "channel-business-request", content = composableCast(ChannelScreenLambda(2, businessState, channel, colors, isAdmin)))
        }
        // A spacer is always added as the last row.
        scope.item { SpacerItemLambda.INSTANCE(this, currentComposer, 0) }
    }
}
