/*
 * Fills the lazy list of a channel's details screen. Each call appends items in a fixed order:
 * tags, a join section for non-members only, the info card, members, the description if there is
 * one, an updates label, then an empty placeholder or at most eight post previews.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import app.ui.theme.ThemePalette
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.ChannelPost
import su.garrotec.viewmodel.GarrotecViewModel

class ChannelDetailsBuilder(
    private val palette: ThemePalette,
    private val posts: List<ChannelPost>,
    private val members: List<*>,
    private val onJoin: () -> Unit,
    private val onShowMembers: () -> Unit,
    private val onOpenMember: Function1<*, *>,
    private val channel: Channel,
    private val viewModel: GarrotecViewModel,
    private val isMember: Boolean,
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        scope.item { ChannelTagsItem(channel, palette, isMember, posts)(this) }
        if (!isMember) {
            scope.item { ChannelJoinSection(channel, viewModel, onJoin) }
        }
        scope.item { ChannelInfoCard(palette, channel) }
        scope.item { ChannelMembersSection(viewModel, members, isMember, onShowMembers, onOpenMember) }
        // A description that is empty or only whitespace skips the card entirely.
        if (channel.description.isNotBlank()) {
            scope.item { ChannelDescriptionCard(palette, channel) }
        }
        scope.item(content = ui.chat.composableCast(UpdatesLabel))
        if (posts.isEmpty()) {
            scope.item { ChannelPostsEmpty() }
        } else {
            // Only the first eight posts are previewed here.
            val recentPosts = posts.take(8)
            // Each postId must be unique among the first eight posts, because lazy lists reject
            // duplicate keys.
            scope.items(recentPosts, key = { it.postId }) { post ->
                ChannelPostPreview(post, palette)
            }
        }
    }
}
