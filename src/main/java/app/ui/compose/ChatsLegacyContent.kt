package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The header row of the chats screen: the drawer button (a back arrow on any tab but the first),
 * the tab's title with the number of chats, and the actions: back to the top of the list once it is
 * scrolled, search (a close button while the search field is open), refresh, new chat and settings.
 * Below 390 dp of width the actions shrink.
 */
@Composable
fun BoxWithConstraintsScope.ChatsLegacyContent(
    onOpenDrawer: () -> Unit,
    tabIndex: Int,
    viewModel: GarrotecViewModel,
    searchVisible: MutableState<Boolean>,
    onSearch: () -> Unit,
    onSettings: () -> Unit,
    onCreateChat: () -> Unit,
    onRefresh: () -> Unit,
    onBack: () -> Unit,
    onClose: () -> Unit,
    scrollIndex: Int,
    listState: MutableState<LazyListState>,
) {
    val compact = maxWidth < 390.dp
    val size = if (compact) 36.dp else 40.dp
    val iconSize = if (compact) 18.dp else 20.dp
    val accent = AppTheme.accentColor
    val tint = Color.White.copy(alpha = 0.9f)
    val scope = rememberCoroutineScope()
    val title = when (tabIndex) {
        1 -> "Каналы"
        2 -> "Боты"
        else -> "Чаты"
    }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (tabIndex == 0) {
            HeaderAction(Icons.Filled.Menu, "Меню", tint, accent, size, iconSize, "", size, onOpenDrawer)
        } else {
            HeaderAction(Icons.Filled.ArrowBack, "Назад", tint, accent, size, iconSize, "", size, onBack)
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(
                title,
                color = Color.White,
                fontSize = if (compact) 20.sp else 22.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            val count = viewModel.friends.size
            if (tabIndex == 0 && count > 0) {
                Text(
                    "Контактов: $count",
                    color = Color.White.copy(alpha = 0.6f),
                    fontSize = 11.sp,
                    maxLines = 1,
                )
            }
        }
        // Once the list is scrolled away from its first item, a button brings it back to the top.
        if (scrollIndex > 0) {
            HeaderAction(Icons.Filled.KeyboardArrowUp, "Наверх", tint, accent, size, iconSize, "", size) {
                scope.launch { listState.value.animateScrollToItem(0) }
            }
        }
        if (searchVisible.value) {
            HeaderAction(Icons.Filled.Close, "Закрыть поиск", tint, accent, size, iconSize, "", size) {
                searchVisible.value = false
                onClose()
            }
        } else {
            HeaderAction(Icons.Filled.Search, "Поиск", tint, accent, size, iconSize, "", size) {
                searchVisible.value = true
                onSearch()
            }
        }
        HeaderAction(Icons.Filled.Refresh, "Обновить", tint, accent, size, iconSize, "", size, onRefresh)
        HeaderAction(Icons.Filled.Add, "Новый чат", tint, accent, size, iconSize, "", size, onCreateChat)
        HeaderAction(Icons.Filled.Settings, "Настройки", tint, accent, size, iconSize, "", size, onSettings)
    }
}
