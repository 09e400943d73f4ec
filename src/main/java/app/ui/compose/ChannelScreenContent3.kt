package app.ui.compose

import app.ui.compose.SwitchLambda2 as IndexLabelFactory
import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import app.channelpost.ChannelFilter
import pelvivel.ComposeContentLambda
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import app.ui.compose.AppTheme.ChannelPalette
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.ChannelPost
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Builds the channel screen's lazy list. The order of the item calls sets the on-screen order:
 * banner, header, groups, admin actions, sections, posts, then the state-dependent post rows and
 * trailing extras.
 */
internal class ChannelScreenContent3(
    private val viewModel: GarrotecViewModel,
    private val showGroups: Boolean,
    private val isAdmin: Boolean,
    private val items: List<ChannelTimelineItem>,
    private val filter: ChannelFilter,
    private val showInviteQr: Boolean,
    private val inviteLink: String,
    private val showBanner: MutableState<Boolean>,
    private val colors: ChannelPalette,
    private val searchQuery: MutableState<String>,
    private val channel: Channel,
    private val clipboard: ClipboardManager,
    private val pendingState: MutableState<Channel?>,
    private val inviteState: MutableState<Boolean>,
    private val expandedState: MutableState<Boolean>,
    private val groupState: MutableState<String?>,
    private val selectedGroup: MutableState<String?>,
    private val photoLauncher: ActivityLauncher<String>,
    private val videoLauncher: ActivityLauncher<String>,
    private val fileLauncher: ActivityLauncher<String>,
    private val drawerState: DrawerState,
    private val draftText: MutableState<String>,
    private val attachments: MutableState<List<ChannelAttachment>>,
    private val replyTo: MutableState<ChannelPost?>,
    private val editing: MutableState<ChannelPost?>,
    private val menuOpen: MutableState<ChannelPost?>,
    private val listState: State<*>,
    private val scrollState: MutableState<String?>,
    private val highlight: MutableState<String?>,
    private val isLoadingPosts: Boolean,
    private val nextCursor: String,
    private val pageState: MutableState<String?>,
    private val selectionState: MutableState<Set<String>>,
    private val context: Context,
    private val businessState: MutableState<Boolean>,
) : (LazyListScope) -> Unit {

    override fun `invoke`(scope: LazyListScope) {
        val banner = showBanner.value
        // The banner value is read once per invocation, so toggling showBanner takes effect only
        // when the list content is rebuilt.
        if (banner) scope.item {
            ChannelBannerContent(
                palette = colors,
                searchQueryState = searchQuery,
            )
        }
        scope.item {
            ChannelHeaderContent(
                channel = channel,
                viewModel = viewModel,
                palette = colors,
                isAdmin = isAdmin,
                clipboard = clipboard,
                inviteLink = inviteLink,
                pendingState = pendingState,
                inviteState = inviteState,
            )
        }
        // The groups row stays visible while showGroups is set, even when the channel has no
        // groups yet, so the groups UI can still be opened.
        if (viewModel.currentChannelGroups.isNotEmpty() || showGroups) scope.item {
            ChannelGroupsContent(
                viewModel = viewModel,
                palette = colors,
                showGroups = showGroups,
                expandedState = expandedState,
                groupState = groupState,
                selectedGroup = selectedGroup,
            )
        }
        // Only admins get the compose and attachment actions row.
        if (isAdmin) scope.item {
            ChannelActionsContent(
                palette = colors,
                filter = filter,
                viewModel = viewModel,
                photoLauncher = photoLauncher,
                videoLauncher = videoLauncher,
                fileLauncher = fileLauncher,
                drawerState = drawerState,
                draftText = draftText,
                attachments = attachments,
                replyTo = replyTo,
                editing = editing,
            )
        }
        scope.item(key = "channel-sections") {
            ChannelInviteContent(
                viewModel = viewModel,
                filter = filter,
                palette = colors,
                menuOpen = menuOpen,
                listState = listState,
            )
        }
        scope.item {
            ChannelPostsContent(
                searchQueryState = searchQuery,
                filter = filter,
                items = items,
                viewModel = viewModel,
                palette = colors,
                scrollState = scrollState,
                highlight = highlight,
            )
        }
        // This branch handles a filter that hides every loaded post. Posts exist, nothing is
        // loading, no search is active and the filter is not ALL, so it shows the filter-specific
        // empty row instead of the generic empty state.
        if (items.isEmpty() && viewModel.channelLoading.not() && filter != ChannelFilter.ALL &&
            searchQuery.value.isBlank() && viewModel.currentChannelPosts.isNotEmpty()
        ) {
            scope.item(key = "channel-section-empty") {
                ChannelMenuContent(
                    filter = filter,
                    palette = colors,
                    isAdmin = isAdmin,
                    menuOpen = menuOpen,
                    kind = 3,
                )
            }
        } else if (items.isEmpty() && viewModel.channelLoading.not()) {
            scope.item { ChannelEmptyContent(palette = colors, channelLoading = isLoadingPosts, searchQueryState = searchQuery) }
        } else {
            // Keys and content types come from the items list, so Compose can keep item state and
            // reuse layouts across updates.
            scope.items(
                count = items.size,
                key = ItemCallback(IndexLabelFactory(0), items, 29),
                contentType = ItemAdapterFunction(BubbleRefreshAction.channelItemType, items, 0),
                itemContent = ChannelPostItemContent(
                    items = items,
                    nextCursor = nextCursor,
                    viewModel = viewModel,
                    channel = channel,
                    palette = colors,
                    pageState = pageState,
                    selectionState = selectionState,
                ),
            )
        }
        // The pulse row, invite QR and business request rows are hidden during a search so the
        // results are not mixed with unrelated rows.
        if (viewModel.currentChannelPosts.isNotEmpty() && searchQuery.value.isBlank()) {
            scope.item(key = "channel-pulse") {
                ComposeContentLambda(viewModel, colors, listState, 2)
            }
        }
        // The QR row also needs a non-blank invite link. A blank link leaves nothing to encode.
        if (showInviteQr && inviteLink.isNotBlank() && searchQuery.value.isBlank()) {
            scope.item(key = "channel-invite-qr") {
                ChannelInviteContent(
                    channel = channel,
                    inviteLink = inviteLink,
                    palette = colors,
                    context = context,
                    inviteState = inviteState,
                )
            }
        }
        if (searchQuery.value.isBlank()) {
            scope.item(key = "channel-business-request") {
                ChannelMenuContent(
                    channel = channel,
                    palette = colors,
                    isAdmin = isAdmin,
                    businessState = businessState,
                    kind = 2,
                )
            }
        }
        // A trailing item is always appended last, whatever branch ran above.
        scope.item(content = ChannelComposables.trailingItem)
    }
}
