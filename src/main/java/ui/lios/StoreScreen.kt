package ui.lios

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import repository.StoreRepository
import store.AppStats
import store.InstallState
import store.PendingUpdate
import store.StoreCatalog
import store.StoreEntry
import store.StoreQuery
import store.StoreStatus
import store.searchCatalog

/** Store page: header, pending updates, search with filters, catalog list and crash-report switch, or the details of the selected app. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun StoreScreenContent(
    repository: StoreRepository,
    onInstall: (StoreRepository, StoreEntry, MutableState<Map<String, StoreStatus>>, MutableState<String>) -> Unit,
    onBack: () -> Unit,
    selectedItem: MutableState<StoreEntry?>,
    catalog: MutableState<StoreCatalog?>,
    catalogStatus: MutableState<String>,
    message: MutableState<String>,
    updates: MutableState<List<PendingUpdate>>,
    searchQuery: MutableState<String>,
    categoryFilter: MutableState<String>,
    statsById: MutableState<AppStats>,
    selectedTags: MutableState<Set<String>>,
    statusById: MutableState<Map<String, StoreStatus>>,
    notificationsEnabled: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp).imePadding(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            roundIcon("←") {
                // Back leaves the details first, then the store itself.
                if (selectedItem.value != null) selectedItem.value = null else onBack()
            }
            Spacer(modifier = Modifier.width(10.dp))
            Column {
                Text(text = "Магазин", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                val text = catalog.value?.let { current ->
                    val status = if (catalogStatus.value.length > 0) " · " + catalogStatus.value else ""
                    "каталог №" + current.sequence + " · подпись " + current.signer + " ✓" + status
                } ?: "проверяем каталог…"
                Text(text = text, color = secondaryTextColor, fontSize = 12.sp)
            }
        }
        if (message.value.length > 0) {
            Text(text = message.value, color = errorColor, fontSize = 13.sp)
        }
        val selected = selectedItem.value
        if (selected == null) {
            // Updates are listed only while no search text or category is set.
            if (updates.value.isNotEmpty() && searchQuery.value.length == 0 && categoryFilter.value.length == 0) {
                Text(
                    text = "Обновления · " + updates.value.size,
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                for (update in updates.value) {
                    val stat = statsById.value.byId[update.entry.id]
                    val label = if (update.isPatch) {
                        "заплатка"
                    } else if (update.newPermissions.isNotEmpty()) {
                        "новые права"
                    } else {
                        update.installedVersion + " → " + update.entry.version
                    }
                    val color = if (!update.isPatch && update.newPermissions.isEmpty()) primaryColor else highlightColor
                    StoreRow(update.entry, stat, label, color, onClick = { selectedItem.value = update.entry })
                }
            }
            BasicTextField(
                value = searchQuery.value,
                onValueChange = { searchQuery.value = it },
                modifier = Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(SurfaceColor)
                    .border(1.dp, BorderColor, RoundedCornerShape(14.dp))
                    .padding(12.dp),
                textStyle = TextStyle(color = Color.White, fontSize = 15.sp),
                singleLine = true,
                cursorBrush = SolidColor(primaryColor),
                decorationBox = { innerTextField ->
                    if (searchQuery.value.isBlank()) {
                        Text(text = "Поиск по названию и функциям", color = secondaryTextColor, fontSize = 13.sp)
                    }
                    innerTextField()
                },
            )
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                CategoryChips(categoryFilter)
            }
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                TagChips(selectedTags)
            }
            var entries = catalog.value?.let { current ->
                searchCatalog(current.entries, StoreQuery(searchQuery.value, categoryFilter.value, selectedTags.value))
            } ?: emptyList()
            // Without a search text the catalog is shown in a fixed order instead of by relevance.
            if (searchQuery.value.isBlank()) {
                entries = entries.sortedWith(compareBy<StoreEntry>({ it.name.lowercase() }, { it.id }))
            }
            if (catalog.value != null && entries.isEmpty()) {
                Text(text = "Ничего не нашлось", color = secondaryTextColor, fontSize = 13.sp)
            }
            entries.forEachIndexed { index, entry ->
                val status = statusById.value[entry.id]
                val stat = statsById.value.byId[entry.id]
                val state = status?.state
                val label = when (state) {
                    InstallState.INSTALLED -> "установлено"
                    InstallState.UPDATE_AVAILABLE -> "обновить"
                    InstallState.UNAVAILABLE -> "недоступно"
                    else -> "установить"
                }
                val color = when (state) {
                    InstallState.INSTALLED -> highlightColor
                    InstallState.UPDATE_AVAILABLE, InstallState.UNAVAILABLE -> secondaryTextColor
                    else -> primaryColor
                }
                StoreRow(entry, stat, label, color, index, onClick = { selectedItem.value = entry })
            }
            Spacer(modifier = Modifier.height(6.dp))
            Row(
                modifier = Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(SurfaceColor)
                    .border(1.dp, BorderColor, RoundedCornerShape(16.dp))
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "Отчёты о сбоях разработчикам",
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        text = "Если приложение упадёт — его разработчик получит версию и строку ошибки. Без чатов, файлов и данных приложения.",
                        color = secondaryTextColor,
                        fontSize = 11.sp,
                        lineHeight = 15.sp,
                    )
                }
                Switch(
                    checked = notificationsEnabled.value,
                    onCheckedChange = { checked ->
                        notificationsEnabled.value = checked
                        repository.setCrashReportsEnabled(checked)
                    },
                    colors = SwitchDefaults.colors(checkedThumbColor = Color.White, checkedTrackColor = accentColor),
                )
            }
            Text(
                text = "Оценки и число установок присылает сервер — это сведения, а не проверка: безопасность решают подпись Norvane и права, которые вы видите.",
                color = secondaryTextColor,
                fontSize = 11.sp,
                lineHeight = 15.sp,
            )
        } else {
            val status = statusById.value[selected.id]
            val stat = statsById.value.byId[selected.id]
            AppDetailPage(selected, status, stat, onInstall = { onInstall(repository, selected, statusById, message) })
        }
    }
}
