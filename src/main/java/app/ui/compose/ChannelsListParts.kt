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

/** The list's heading: «Каналы», how many I follow and how many have unread posts, and the search field. */
@Composable
fun ChannelsListHeader(viewModel: GarrotecViewModel, searchQuery: MutableState<*>, joinedCount: Int, unreadCount: Int) {
    @Suppress("UNCHECKED_CAST")
    val query = searchQuery as MutableState<String>
    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Каналы", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Black)
        Text(
            "подписок $joinedCount" + if (unreadCount > 0) " · с новыми публикациями $unreadCount" else "",
            color = Color.White.copy(alpha = 0.62f),
            fontSize = 12.sp,
        )
        ChannelsNeonSearch(query.value, { query.value = it })
    }
}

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

/** The filter in use and the two buttons that open the filter and the sort menus. */
@Composable
fun ChannelFilterBar(activeFilter: MutableState<*>, filterMenuOpen: MutableState<*>, sortMenuOpen: MutableState<*>) {
    val label = when (activeFilter.value) {
        "mine" -> "Мои каналы"
        "e2ee" -> "Каналы с E2EE"
        else -> "Все каналы"
    }
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
        @Suppress("UNCHECKED_CAST")
        IconButton(onClick = { (filterMenuOpen as MutableState<Boolean>).value = true }) {
            Icon(Icons.Default.FilterList, contentDescription = "Фильтр", tint = Color.White)
        }
        @Suppress("UNCHECKED_CAST")
        IconButton(onClick = { (sortMenuOpen as MutableState<Boolean>).value = true }) {
            Icon(Icons.AutoMirrored.Filled.Sort, contentDescription = "Сортировка", tint = Color.White)
        }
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

/**
 * What the list shows without channels: «Ничего не найдено» with a reset of the search, the filter
 * and the category while something is searched (ChannelSearchEmpty, FieldActions 4).
 */
@Composable
fun ChannelsEmptyState(activeFilter: MutableState<*>, searchQuery: MutableState<*>, selectedCategory: MutableState<*>) {
    val hasQuery = (searchQuery.value as String).isNotBlank()
    @Suppress("UNCHECKED_CAST")
    val onClear = remember(searchQuery, activeFilter, selectedCategory) {
        FieldActions(searchQuery, activeFilter, selectedCategory, 4) as () -> Unit
    }
    ChannelSearchEmpty(hasQuery, onClear)
}

/** The room under the last channel, so it clears the screen's bottom bar. */
@Composable
fun ChannelsListFooter() {
    Spacer(Modifier.fillMaxWidth().height(96.dp))
}
