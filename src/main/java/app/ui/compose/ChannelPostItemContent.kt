package app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.theme.ThemeColors
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.ChannelPost
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * One post row of the channel screen's list (ChannelScreenContent3's items): the post at the row's index as a
 * [ChannelPostCard]; its own posts, and every post for those who manage the channel, may be deleted.
 * [myPublicKey] is the user's key. The list passes [openPost] and [busy] along for the rows; the card keeps its
 * own menu and comments state.
 */
class ChannelPostItemContent(
    private val items: List<ChannelPost>,
    private val myPublicKey: String,
    private val viewModel: GarrotecViewModel,
    private val channel: Channel,
    private val colors: ThemeColors,
    private val openPost: MutableState<String?>,
    private val busy: MutableState<Boolean>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) = composer.emit {
        val post = items[index]
        ChannelPostCard(viewModel, post, colors.toChannelPalette(), colors, canManage(myPublicKey, channel) || post.authorPk == myPublicKey)
    }
}
