/*
 * Renders a channel's tags as one lazy-list item. The tags are laid out in a wrapping row with 6
 * dp gaps both across and between lines. The content of each row comes from ChannelScreenLambda
 * with kind 1, which receives the channel, the tag list, the enabled flag and the palette
 * converted to theme colors.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import su.garrotec.viewmodel.Channel

class ChannelTagsItem(
    val channel: Channel,
    val tagState: AppTheme.ChannelPalette,
    val enabled: Boolean,
    val tags: List<*>
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            content = ui.chat.composableCast(ChannelScreenLambda(1, channel, tagState.toThemeColors(), tags, enabled))
        )
    }
}
