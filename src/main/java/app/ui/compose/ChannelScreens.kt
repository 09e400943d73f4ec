@file:JvmName("ChannelScreensKt")
@file:JvmMultifileClass

package app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import app.ui.compose.AppTheme.Palette
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The first commit's ChannelsListScreen (GarrotecChannelScreens.kt): the neon backdrop, the top bar
 * (back, refresh), the list (ChannelListBuilder: sort header with search, the filter tiles, the
 * categories, my rooms, the channels, the closing spacer) and the bottom bar with «Создать канал»
 * and «По ссылке». A tap on a channel hands it to [onOpen].
 */
@Composable
fun channelsScreen(vm: GarrotecViewModel, onBack: () -> Unit, onOpen: (Any?) -> Unit) {
    val searchQuery = remember { mutableStateOf("") }
    val sortOrder = remember { mutableStateOf(Channel2.MINE) }
    val sortMenuOpen = remember { mutableStateOf(false) }
    val activeFilter = remember { mutableStateOf("all") }
    val selectedCategory = remember { mutableStateOf("") }
    val myRoomsExpanded = remember { mutableStateOf(true) }
    val menuChannel = remember { mutableStateOf<Any?>(null) }
    val joinOpen = remember { mutableStateOf(false) }
    val createOpen = remember { mutableStateOf(false) }
    // The rows grow to full size once the list first shows.
    val appear = remember { Animatable(0.96f) }
    LaunchedEffect(Unit) {
        vm.loadChannels()
        appear.animateTo(1f)
    }
    val mine = vm.channels.filter { it.role == "owner" || it.role == "admin" || it.isSubscribed }
    val query = searchQuery.value.trim()
    val shown = vm.channels
        .filter { activeFilter.value != "mine" || it in mine }
        .filter { activeFilter.value != "e2ee" || it.e2eeEnabled }
        .filter { selectedCategory.value.isEmpty() || it.category == selectedCategory.value }
        .filter { query.isEmpty() || it.title.contains(query, true) || it.description.contains(query, true) }
        .let { list ->
            when (sortOrder.value) {
                Channel2.MINE -> list.sortedByDescending { it in mine }
                Channel2.ACTIVE -> list.sortedByDescending { it.lastPostAt }
                Channel2.POPULAR -> list.sortedByDescending { it.subsCount }
                Channel2.NAME -> list.sortedBy { it.title.lowercase() }
            }
        }
    val onOpenChannel: (su.garrotec.viewmodel.Channel) -> Unit = { onOpen(it) }
    Box(Modifier.fillMaxSize()) {
        ChannelsNeonBackdrop()
        Column(Modifier.fillMaxSize()) {
            ChannelsNeonTopBar(onBack, { joinOpen.value = true }, { createOpen.value = true }, { vm.loadChannels() })
            LazyColumn(
                Modifier.weight(1f).fillMaxWidth(),
                contentPadding = androidx.compose.foundation.layout.PaddingValues(start = 16.dp, end = 16.dp, bottom = 96.dp),
                verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(10.dp),
                content = ChannelListBuilder(
                    app.channelpost.ChannelCategory.entries, vm, shown, searchQuery, mine.size, vm.channels.count { it.e2eeEnabled },
                    selectedCategory, activeFilter, sortOrder, sortMenuOpen, myRoomsExpanded, menuChannel, onOpenChannel, appear.asState(),
                ),
            )
        }
        Box(Modifier.align(Alignment.BottomCenter)) {
            ChannelsBottomBar({ createOpen.value = true }, { joinOpen.value = true })
        }
    }
    if (joinOpen.value) {
        JoinChannelDialog(vm.channelLoading, { joinOpen.value = false }) { code ->
            vm.joinChannel(code, { ok, _ -> if (ok) joinOpen.value = false })
        }
    }
    if (createOpen.value) {
        createChannelDialog(vm.channelLoading, { createOpen.value = false }) { title, description, hue ->
            vm.createChannel(title, description, hue) { ok, _ -> if (ok) createOpen.value = false }
        }
    }
}

/**
 * A channel's card at the head of a list: its avatar, [title] and subscriber count, the number of
 * unread posts as a badge; [isActive] marks the open channel with the accent. A tap runs
 * [onClick], a long press [onLongClick]; the close button [onDismiss] takes the card away.
 */
@Composable
fun channelHeaderCard(
    channel: su.garrotec.viewmodel.Channel,
    vm: GarrotecViewModel,
    palette: AppTheme.ChannelPalette,
    isActive: Boolean,
    title: String,
    unreadCount: Int,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    onDismiss: () -> Unit,
) {
    val shape = androidx.compose.foundation.shape.RoundedCornerShape(18.dp)
    Row(
        Modifier.fillMaxWidth().clip(shape)
            .background(if (isActive) palette.accent.copy(alpha = 0.16f) else palette.surface.copy(alpha = 0.6f))
            .border(1.dp, palette.accent.copy(alpha = if (isActive) 0.6f else 0.2f), shape)
            .combinedClickable(onClick = onClick, onLongClick = onLongClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        glowAvatar(vm, channel.avatarIds.firstOrNull().orEmpty(), title.take(1).uppercase().ifEmpty { "К" }, palette, 44.dp)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(title.ifBlank { channel.title }, color = palette.text, fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
                maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text("Подписчиков: ${channel.subsCount}", color = palette.textMuted, fontSize = 12.sp, maxLines = 1)
        }
        if (unreadCount > 0) {
            Box(
                Modifier.clip(CircleShape).background(palette.accent).padding(horizontal = 8.dp, vertical = 2.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(if (unreadCount > 99) "99+" else unreadCount.toString(), color = palette.onAccent, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
        IconButton(onClick = onDismiss) {
            Icon(Icons.Default.Close, contentDescription = "Скрыть", tint = palette.textMuted)
        }
    }
}

/**
 * The channel's profile as a full-screen dialog: header, details list and the latest [posts]
 * (ChannelProfileDialogContent). [captions] are the channel's picture ids (the first is the
 * avatar), [canEdit] marks the owner; [onBack] closes it, [onSelect] opens a member, [onConfirm]
 * is the details list's second action.
 */
@Composable
fun ChannelProfileDialog(
    channel: su.garrotec.viewmodel.Channel,
    vm: GarrotecViewModel,
    posts: List<su.garrotec.viewmodel.ChannelPost>,
    palette: AppTheme.ChannelPalette,
    captions: List<String>,
    canEdit: Boolean,
    onBack: () -> Unit,
    onSelect: (su.garrotec.viewmodel.ChannelMember) -> Unit,
    onConfirm: () -> Unit,
) {
    androidx.compose.ui.window.Dialog(
        onDismissRequest = onBack,
        properties = androidx.compose.ui.window.DialogProperties(usePlatformDefaultWidth = false),
    ) {
        ChannelProfileDialogContent(palette, posts, captions, onBack, onConfirm, onSelect, channel, vm, canEdit)
            .invoke(androidx.compose.runtime.currentComposer, 0)
    }
}

/**
 * One channel in the channels list ([ChannelListRowCard]): a tap runs [onToggle] (the channel's
 * quick preview opens or closes), a long press [onOpen]; [scale] is the row's highlight scale.
 * Runs in [composer]'s group, so the Java restart lambda and the list's item lambda both reach it.
 */
fun ChannelListRow(
    viewModel: GarrotecViewModel,
    channel: su.garrotec.viewmodel.Channel,
    selected: Boolean,
    onToggle: () -> Unit,
    onOpen: () -> Unit,
    scale: Double,
    composer: androidx.compose.runtime.Composer,
    changed: Int,
) {
    composer.emit { ChannelListRowCard(viewModel, channel, selected, onToggle, onOpen, scale.toFloat()) }
}

/**
 * The same row for a list that keeps the previewed channel's id in [selectedId]: a tap opens the
 * channel in the view model and selects it, or closes it again; a long press hands it to
 * [onOpenChannel]. [highlight] holds the row scale as any number.
 */
@Composable
fun ChannelListRow(
    channel: su.garrotec.viewmodel.Channel,
    viewModel: GarrotecViewModel,
    selectedId: MutableState<*>,
    onOpenChannel: (su.garrotec.viewmodel.Channel) -> Unit,
    highlight: androidx.compose.runtime.State<*>,
) {
    val selected = selectedId.value == channel.channelId
    @Suppress("UNCHECKED_CAST")
    val onToggle = androidx.compose.runtime.remember(selected, viewModel, channel, selectedId) {
        app.camera2.ToggleChannelAction(selected, viewModel, channel, selectedId) as () -> Unit
    }
    val onOpen = androidx.compose.runtime.remember(onOpenChannel, channel) { { onOpenChannel(channel) } }
    ChannelListRowCard(viewModel, channel, selected, onToggle, onOpen, ((highlight.value as? Number) ?: 1.0).toFloat())
}

/**
 * Writes [value] into a screen's flag state (a sheet or dialog shown or hidden).
 */
fun writeBoolState(state: MutableState<in Boolean>, value: Boolean) {
    state.value = value
}

/**
 * The hue slider of the channel colour picker: [selectedIndex] is the channel's hue in degrees,
 * [onIndexChange] gets the picked hue. While not [enabled] it is dimmed and ignores drags.
 */
@Composable
fun HueSelector(selectedIndex: Int, onIndexChange: (Int) -> Any?, enabled: Boolean = true) {
    androidx.compose.foundation.layout.Box(Modifier.alpha(if (enabled) 1f else 0.4f)) {
        ChannelHueTrack(selectedIndex) { if (enabled) onIndexChange(it) }
    }
}
