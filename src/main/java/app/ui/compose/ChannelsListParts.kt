package app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.channelpost.ChannelCategory
import app.theme.ThemeColorSchemes
import app.ui.FieldActions
import su.garrotec.viewmodel.GarrotecViewModel

/*
 * The rows of the channel list (ChannelListBuilder) around the channels themselves. The states are
 * the list screen's: the search text, the filter key ("all", "mine", "e2ee"), the category key ("" for
 * all), and the open flags of the filter and sort menus and of the rooms section.
 */

/** The category capsules; a tap selects the category's key ("" for all, see ChannelCategoryRow). */
@Composable
fun CategoryChipsRow(categories: List<*>, selectedCategory: MutableState<*>) {
    @Suppress("UNCHECKED_CAST")
    val selected = selectedCategory as MutableState<String>
    ChannelCategoryRow(categories.filterIsInstance<ChannelCategory>(), selected.value) { key ->
        // A second tap on the selected category goes back to all categories.
        selected.value = if (selected.value == key) "" else key
    }
}

/** My discussion rooms: a heading that folds the section, and while unfolded a card per room (a tap opens it). */
@Composable
fun MyRoomsSection(viewModel: GarrotecViewModel, myRoomsExpanded: MutableState<*>) {
    @Suppress("UNCHECKED_CAST")
    val expanded = myRoomsExpanded as MutableState<Boolean>
    val colors = remember { ThemeColorSchemes.buildHueScheme(265) }
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(
            Modifier.fillMaxWidth().clickable { expanded.value = !expanded.value }.padding(vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Мои комнаты · ${viewModel.myRooms.size}", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
            Icon(if (expanded.value) Icons.Default.ExpandLess else Icons.Default.ExpandMore, contentDescription = null, tint = Color.White, modifier = Modifier.size(22.dp))
        }
        if (expanded.value) {
            for (room in viewModel.myRooms) {
                val open = { viewModel.openChannelGroupChat(room) }
                ChannelGroupChatCard(viewModel, room, colors, true, open, open, currentComposer, 0, 0)
            }
        }
    }
}

/** The closing spacer under the last channel (the list's first singleton lambda, ChatListSpacer). */
@Composable
fun androidx.compose.foundation.lazy.LazyItemScope.ChannelsListFooter() {
    ChatListSpacer(this, currentComposer, 0)
}
