/*
 * Draws the store page in Compose and runs its install flow. StoreScreenContent shows either the
 * browsing list or one app's details, chosen by selectedItem. The search text, category and tag
 * states feed searchCatalog, and the chip composables write to those same states, so any change
 * refilters the list. A tapped install goes through the onInstall callback together with the
 * page's statusById and message. StoreScreen downloads the package into pending states that open
 * an install dialog, and installPackage verifies the package, writes it and returns the new plan
 * that lands back in statusById.
 */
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
import lios.StoreRepository
import store.AppStats
import store.InstallState
import store.PendingUpdate
import store.StoreCatalog
import store.StoreEntry
import store.StoreQuery
import store.InstallPlan as StoreStatus
import store.isPatch
import store.newPermissions
import store.searchCatalog
import store.AppStat
import store.Category
import store.Label
import lios.LiosRuntime
import androidx.compose.foundation.clickable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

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
    // Padding comes after verticalScroll, so it pads the scrolled content rather than the
    // viewport. imePadding keeps the search field clear of the on-screen keyboard.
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
                // Builds the header subtitle. For example, sequence 12 and signer "x" give
                // "каталог №12 · подпись x ✓", and a non-empty catalogStatus is appended after " ·
                // ". Until a catalog is present, the loading text is shown.
                val text = catalog.value?.let { current ->
                    val status = if (catalogStatus.value.length > 0) " · " + catalogStatus.value else ""
                    "каталог №" + current.sequence + " · подпись " + current.signer + " ✓" + status
                } ?: "проверяем каталог…"
                Text(text = text, color = secondaryTextColor, fontSize = 12.sp)
            }
        }
        // The install callbacks write to this message, so install errors show here in both the
        // list and the details view.
        if (message.value.length > 0) {
            Text(text = message.value, color = errorColor, fontSize = 13.sp)
        }
        // The value is read once into a local, so the else branch can use it as non-null.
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
                    // The stat is null when the server's stats have no record for this id.
                    val stat = statsById.value.byId[update.entry.id]
                    // Label priority is patch, then new permissions, then the version arrow. For
                    // example, installed 1.2 with catalog 1.3, not a patch and no new permissions,
                    // gives "1.2 → 1.3".
                    val label = if (update.isPatch) {
                        "заплатка"
                    } else if (update.newPermissions.isNotEmpty()) {
                        "новые права"
                    } else {
                        update.installedVersion + " → " + update.entry.version
                    }
                    // Only plain version bumps use primaryColor; patches and updates that ask for
                    // new permissions are highlighted.
                    val color = if (!update.isPatch && update.newPermissions.isEmpty()) primaryColor else highlightColor
                    StoreRow(update.entry, stat, label, color, onClick = { selectedItem.value = update.entry })
                }
            }
            // decorationBox draws the placeholder while the text is blank, which includes spaces
            // only. It still calls innerTextField so the cursor and input remain.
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
                // The chips are emitted directly into the FlowRow, so they wrap onto new lines
                // when the row is full.
                CategoryChips(categoryFilter)
            }
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                TagChips(selectedTags)
            }
            // A null catalog yields an empty list. The "nothing found" text below also requires a
            // catalog, so it stays hidden while loading.
            var entries = catalog.value?.let { current ->
                searchCatalog(current.entries, StoreQuery(searchQuery.value, categoryFilter.value, selectedTags.value))
            } ?: emptyList()
            // Without a search text the catalog is shown in a fixed order instead of by relevance.
            if (searchQuery.value.isBlank()) {
                // Names are compared in lowercase and ties are broken by id, so two entries named
                // "Notes" keep a stable order.
                entries = entries.sortedWith(compareBy<StoreEntry>({ it.name.lowercase() }, { it.id }))
            }
            if (catalog.value != null && entries.isEmpty()) {
                Text(text = "Ничего не нашлось", color = secondaryTextColor, fontSize = 13.sp)
            }
            entries.forEachIndexed { index, entry ->
                val status = statusById.value[entry.id]
                val stat = statsById.value.byId[entry.id]
                val state = status?.state
                // Maps the entry's install plan to the row's action text.
                val label = when (state) {
                    InstallState.CURRENT -> "установлено"
                    InstallState.UPDATE -> "обновить"
                    InstallState.REFUSED -> "недоступно"
                    else -> "установить"
                }
                // UPDATE and an unknown state share primaryColor; only CURRENT and REFUSED differ.
                val color = when (state) {
                    InstallState.CURRENT -> highlightColor
                    InstallState.REFUSED -> secondaryTextColor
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
                // The local state is set first so the switch moves at once, and then the choice is
                // handed to the repository.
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
            // The callback is wrapped to pass this repository, the selected entry and the page's
            // own statusById and message. An install result therefore updates the same map the
            // list reads.
            val status = statusById.value[selected.id]
            val stat = statsById.value.byId[selected.id]
            storePage(selected, status, stat, onInstall = { onInstall(repository, selected, statusById, message) })
        }
    }
}

/**
 * The Lios store (opened from the apps page): it creates the page's states, loads the catalog,
 * its install plans, pending updates and ratings ([CatalogRefresher]) when shown, and hands them
 * to [StoreScreenContent]. An install downloads the entry's package ([PackageFetchLambda]),
 * checks its signature and id, and records it where the runtime finds installed apps.
 */
@Composable
fun StoreScreen(onBack: () -> Unit) {
    // This scope belongs to the composition, so a download launched from it is cancelled when
    // StoreScreen leaves the screen.
    val scope = rememberCoroutineScope()
    // A downloaded package waits here for its install dialog (EntryStateUpdater): the entry with
    // whether it updates an installed app, the bytes with whether their publisher is trusted; the
    // page's install plans and message, as the install step got them, take the outcome.
    val downloading = remember { mutableStateOf(false) }
    val pendingEntry = remember { mutableStateOf<Pair<StoreEntry?, Boolean>?>(null) }
    val pendingBytes = remember { mutableStateOf<Pair<ByteArray?, Boolean>?>(null) }
    // The page states are kept here because the install dialog finishes later than the callback
    // that started the download.
    val page = remember { mutableStateOf<Pair<MutableState<Map<String, StoreStatus>>, MutableState<String>>?>(null) }
    // Each install request marks the download as running, clears the old error and launches the
    // fetch. The cast is unchecked and succeeds at runtime through generic erasure.
    StoreScreen(onBack) { repository, entry, statuses, error ->
        downloading.value = true
        error.value = ""
        // The page is stored before the fetch starts, so the dialog's outcome has a target even if
        // the fetch finishes quickly.
        page.value = statuses to error
        @Suppress("UNCHECKED_CAST")
        scope.launch { PackageFetchLambda(entry, EntryStateUpdater(downloading, pendingEntry, pendingBytes), statuses, error as MutableState<String?>) }
    }
    // The package is installed from its install dialog, with the permissions chosen there.
    pendingEntry.value?.first?.let { entry -> pendingBytes.value?.first?.let { entry to it } }?.let { (entry, bytes) ->
        installDialog(bytes, { chosen, _ ->
            runCatching { installPackage(StoreRepository, entry, bytes) }
                .onSuccess { plan ->
                    chosen.forEach { (capability, granted) -> LiosRuntime.setGrant(entry.id, capability, granted) }
                    // The chosen grants are applied only after the install succeeds. The returned
                    // plan replaces any earlier plan for this id, so the row's label changes, and
                    // the message is cleared.
                    page.value?.let { (statusById, message) -> statusById.value = statusById.value + (entry.id to plan); message.value = "" }
                }
                .onFailure { page.value?.second?.value = it.message ?: "Пакет не установился" }
            // Both pending values are cleared on success and on failure, and dismissing the dialog
            // does the same. The dialog is drawn only while both hold values, so this closes it.
            pendingEntry.value = null; pendingBytes.value = null
        }, { pendingEntry.value = null; pendingBytes.value = null })
    }
}

/** Writes a downloaded package of [entry] where [LiosRuntime] loads installed apps; its new plan. */
private fun installPackage(repository: StoreRepository, entry: StoreEntry, bytes: ByteArray): StoreStatus {
    // Anything thrown from here on reaches the caller's runCatching, whose message is shown.
    // Nothing is written before the package is read and checked.
    val pkg = lios.LappVerifier.readPackage(bytes, lios.PackageKeys.trusted)
    // A package whose manifest id differs from the entry is rejected before any file is written,
    // so it can never take another app's file name.
    if (pkg.manifest.id != entry.id) throw lios.AppException("Пакет не того приложения: " + pkg.manifest.id)
    // The file is named by the entry id, so installing an update overwrites the earlier package.
    java.io.File(LiosRuntime.appsDir(), entry.id + ".lapp").writeBytes(bytes)
    // put replaces any earlier record for this id with the entry's publisher and version.
    val index = LiosRuntime.installIndex().put(entry.id, org.json.JSONObject().put("publisher", entry.publisher).put("version", entry.version))
    // The stored security value never drops. For example, entry securityVersion 3 with highWater 5
    // stores 5.
    LiosRuntime.prefs().edit().putString("lios:installed", index.toString())
        .putLong("lios:security:" + entry.id, maxOf(entry.securityVersion, LiosRuntime.highWater(entry.id))).apply()
    // The registry version is incremented by one only after the package file and the index have
    // been written.
    LiosRuntime.setRegistryVersion(LiosRuntime.registryVersionValue() + 1)
    // The plan is computed after the writes, so it reflects the newly installed version.
    return repository.installPlan(entry)
}

/** The store's category chips: a tap picks a category ([Category.key]), a second tap clears it. */
@Composable
fun CategoryChips(categoryFilter: MutableState<String>) {
    // "Все" shows as selected while the filter is empty, and tapping it clears any category.
    StoreChip("Все", categoryFilter.value.isEmpty()) { categoryFilter.value = "" }
    Category.all.forEach { category ->
        StoreChip(category.title, categoryFilter.value == category.key) {
            // Tapping the active category clears it. For example, a filter of "games" with the
            // "games" chip tapped becomes "".
            categoryFilter.value = if (categoryFilter.value == category.key) "" else category.key
        }
    }
}

/** The store's «без …» chips ([Label.all]): each one on leaves out apps needing that permission group. */
@Composable
fun TagChips(selectedTags: MutableState<Set<String>>) {
    Label.all.forEach { label ->
        val on = label.key in selectedTags.value
        // Each tap assigns a new set with the key added or removed. The state then sees a changed
        // value and the list is refiltered.
        StoreChip(label.text, on) { selectedTags.value = if (on) selectedTags.value - label.key else selectedTags.value + label.key }
    }
}

/**
 * One store app in full: its tile, name, publisher and version, the rating line ([stat]), what it
 * does, the permissions and hosts it asks for, what changed, the user's own stars ([RatingLoader],
 * [ReviewSubmitter]) and the button its install plan ([status]) allows; [onInstall] installs.
 */
@Composable
fun AppDetailPage(entry: StoreEntry, status: StoreStatus?, stat: AppStat?, onInstall: () -> Unit) {
    // Both states are keyed on entry.id, so opening another app resets the stars and the rating
    // message.
    val myStars = remember(entry.id) { mutableStateOf(0) }
    val rateMessage = remember(entry.id) { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // The stars reload whenever the id changes, and a load still running for the previous app is
    // cancelled.
    LaunchedEffect(entry.id) { RatingLoader(entry, myStars).load() }
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            LiosIconTile(gradientPalettes[0], 56.dp, text = entry.icon)
            Spacer(Modifier.width(12.dp))
            Column {
                Text(entry.name, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text(entry.publisher + " · " + entry.version, color = secondaryTextColor, fontSize = 12.sp)
                // The rating line appears only once at least one vote exists.
                if (stat != null && stat.votes > 0) {
                    // Locale.US keeps a dot as the decimal mark. For example, a rating of 4.26
                    // shows as "4.3".
                    Text("★ " + String.format(java.util.Locale.US, "%.1f", stat.rating) + " (" + stat.votes + ") · установок: " + stat.installs, color = secondaryTextColor, fontSize = 12.sp)
                }
            }
        }
        if (entry.description.isNotBlank()) Text(entry.description, color = Color.White, fontSize = 14.sp)
        if (entry.permissions.isNotEmpty()) infoLine("Права", entry.permissions.joinToString(", "), Color.White)
        if (entry.networkHosts.isNotEmpty()) infoLine("Сеть", entry.networkHosts.joinToString(", "), Color.White)
        if (entry.changelog.isNotBlank()) infoLine("Что нового", entry.changelog, Color.White)
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
            // Stars up to myStars are filled, so a value of 3 draws ★★★☆☆ and 0 draws all hollow.
            // Tapping a star runs IndexToggleAction with that star's number.
            Text("Ваша оценка", color = secondaryTextColor, fontSize = 13.sp, modifier = Modifier.width(110.dp))
            (1..5).forEach { stars ->
                Text(
                    if (stars <= myStars.value) "★" else "☆", color = highlightColor, fontSize = 22.sp,
                    modifier = Modifier.clickable { IndexToggleAction(stars, scope, myStars, entry, rateMessage).invoke() },
                )
            }
        }
        // The rating message appears only while it is non-null.
        rateMessage.value?.let { Text(it, color = secondaryTextColor, fontSize = 12.sp) }
        // The state's ordinal is looked up in the InstallEnumSwitchMap table, and the number found
        // picks the branch. A null status skips the lookup and shows the install button. Branch 3
        // can be reached only through a status, so the `!!` there holds.
        when (status?.state?.let { InstallEnumSwitchMap.`$EnumSwitchMapping$0`[it.ordinal] }) {
            2 -> Text("Установлено", color = highlightColor, fontSize = 14.sp)
            3 -> Text("Нельзя установить: " + status!!.reason, color = errorColor, fontSize = 13.sp)
            1 -> promptButton("Обновить до " + entry.version, primaryColor, Modifier.fillMaxWidth(), onInstall)
            else -> promptButton("Установить", primaryColor, Modifier.fillMaxWidth(), onInstall)
        }
    }
}
