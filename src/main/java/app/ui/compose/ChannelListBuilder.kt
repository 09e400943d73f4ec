/*
 * Fills the lazy list of the channel list screen. Each call appends a search and sort header,
 * category chips, a filter row and a "my rooms" section, then a row per channel and a footer. The
 * chips appear only when there are categories, and "my rooms" only when viewModel.myRooms is
 * non-empty. The MutableState fields are handed down to the items, which share the search, filter,
 * category, sort and menu state among themselves. This builder only reads the lists to decide
 * which items to add.
 */
package app.ui.compose

import pelvivel.ComposeContentLambda
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.GarrotecViewModel

class ChannelListBuilder(
    private val categories: List<*>,
    private val viewModel: GarrotecViewModel,
    private val channels: List<Channel>,
    private val searchQuery: MutableState<String>,
    private val mineCount: Int,
    private val e2eeCount: Int,
    private val selectedCategory: MutableState<*>,
    private val activeFilter: MutableState<String>,
    private val sortOrder: MutableState<ChannelSortOrder>,
    private val sortMenuOpen: MutableState<Boolean>,
    private val myRoomsExpanded: MutableState<*>,
    private val menuChannel: MutableState<*>,
    private val onOpenChannel: (Channel) -> Unit,
    private val highlightState: State<*>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        scope.item { ChannelSortHeader(searchQuery, sortOrder, sortMenuOpen) }
        if (categories.isNotEmpty()) {
            // The fixed key "categories" keeps the chip row's identity stable while items around
            // it come and go.
            scope.item(key = "categories") { CategoryChipsRow(categories, selectedCategory) }
        }
        scope.item { ChannelsFilterRowItem(viewModel, activeFilter, mineCount, e2eeCount)(this) }
        if (viewModel.myRooms.isNotEmpty()) {
            scope.item { MyRoomsSection(viewModel, myRoomsExpanded) }
        }
        if (channels.isEmpty()) {
            // With no channels, only this placeholder and the footer follow the header rows.
            scope.item { ComposeContentLambda(searchQuery, activeFilter, selectedCategory, 3)(this, currentComposer, 0) }
        }
        // Each channelId must be unique within channels, because lazy lists reject duplicate keys.
        scope.items(channels, key = { it.channelId }) { channel ->
            ChannelListRow(channel, viewModel, menuChannel, onOpenChannel, highlightState)
        }
        scope.item { ChannelsListFooter() }
    }
}
