@file:JvmName("ChannelScreensKt")

package app.ui.compose

import ui.chat.composableCast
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
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch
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
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import app.attachment.MediaCacheUtils.createQrBitmap
import app.channelpost.ChannelDetails
import app.theme.ThemeColors
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.ChannelMember
import su.garrotec.viewmodel.Friend
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.ChatBubbleOutline
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.platform.LocalClipboardManager
import app.channelpost.ChannelFilter
import app.channelpost.ChannelPostMeta
import app.miniapp.ui.ComposeContent2
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Wallpaper
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.AddAPhoto
import su.garrotec.viewmodel.updateChannelSettings
import su.garrotec.viewmodel.setChannelColor
import app.theme.ThemeColorSchemes
import su.garrotec.viewmodel.ChannelPost

/**
 * ChannelsListScreen (GarrotecChannelScreens.kt): the neon backdrop, the top bar
 * (back, refresh), the list (ChannelListBuilder: sort header with search, the filter tiles, the
 * categories, my rooms, the channels, the closing spacer) and the bottom bar with «Создать канал»
 * and «По ссылке». A tap on a channel hands it to [onOpen].
 */
@Composable
fun channelsScreen(vm: GarrotecViewModel, onBack: () -> Unit, onOpen: (Any?) -> Unit) {
    val searchQuery = remember { mutableStateOf("") }
    val sortOrder = remember { mutableStateOf(ChannelSortOrder.MINE) }
    val sortMenuOpen = remember { mutableStateOf(false) }
    val activeFilter = remember { mutableStateOf("all") }
    val selectedCategory = remember { mutableStateOf("") }
    val myRoomsExpanded = remember { mutableStateOf(true) }
    val menuChannel = remember { mutableStateOf<Any?>(null) }
    val joinOpen = remember { mutableStateOf<Any?>(false) }
    val createOpen = remember { mutableStateOf<Any?>(false) }
    // The rows grow to full size once the list first shows.
    val appear = remember { Animatable(0.96f) }
    LaunchedEffect(Unit) {
        // The channels, then my rooms (ViewModelLoader).
        ViewModelLoader(vm).load(this)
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
            // The switch map (RoleSwitchMapping) indexes the order.
            when (RoleSwitchMapping.`$EnumSwitchMapping$0`[sortOrder.value.ordinal]) {
                1 -> list.sortedByDescending { it in mine }
                2 -> list.sortedByDescending { it.lastPostAt }
                3 -> list.sortedByDescending { it.subsCount }
                else -> list.sortedBy { it.title.lowercase() }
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
    // «Вступить» is ChannelActionHandler 2, «Создать» ChannelActionHandler2 0: a success closes their dialog.
    if (joinOpen.value == true) {
        @Suppress("UNCHECKED_CAST")
        JoinChannelDialog(vm.channelLoading, { joinOpen.value = false }, remember(vm) { ChannelActionHandler(vm, joinOpen, 2) } as (String) -> Unit)
    }
    if (createOpen.value == true) {
        @Suppress("UNCHECKED_CAST")
        createChannelDialog(vm.channelLoading, { createOpen.value = false }, remember(vm) { ChannelActionHandler2(vm, createOpen, 0) } as (String, String, Int) -> Unit)
    }
}

/** [ChannelScreens.channelHeaderCard] as its restart lambda, ChannelHeaderContent, calls it. */
fun channelHeaderCard(
    channel: su.garrotec.viewmodel.Channel, vm: GarrotecViewModel, palette: AppTheme.ChannelPalette, enabled: Boolean, role: String,
    postCount: Int, onMenu: () -> Unit, onCopy: () -> Unit, onDetails: (() -> Unit)?, composer: androidx.compose.runtime.Composer, changed: Int,
) = ChannelScreens.channelHeaderCard(channel, vm, palette, enabled, role, postCount, onMenu, onCopy, onDetails, composer, changed)

/** [ChannelProfileDialog] called with an explicit composer; its restart lambda is ChannelContentRecomposer. */
fun channelProfileDialogIn(
    channel: su.garrotec.viewmodel.Channel, vm: GarrotecViewModel, posts: List<su.garrotec.viewmodel.ChannelPost>, palette: AppTheme.ChannelPalette,
    captions: List<String>, canEdit: Boolean, onBack: () -> Unit, onSelect: (su.garrotec.viewmodel.ChannelMember) -> Unit, onConfirm: () -> Unit,
    composer: androidx.compose.runtime.Composer, changed: Int,
) {
    val restart = composer.startRestartGroup(1707387541)
    restart.emit { ChannelProfileDialog(channel, vm, posts, palette, captions, canEdit, onBack, onSelect, onConfirm) }
    @Suppress("UNCHECKED_CAST")
    restart.endRestartGroup()?.updateScope(ChannelContentRecomposer(channel, vm, posts, palette, captions, canEdit, onBack, onSelect, onConfirm, changed) as (androidx.compose.runtime.Composer, Int) -> Unit)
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
 * One channel in the channels list ([ChannelListRowCard]): a tap runs [onOpen], a long press
 * [onToggle] (the channel's quick preview opens or closes); [scale] is the row's highlight scale.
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
    val restart = composer.startRestartGroup(-1084424530)
    restart.emit { ChannelListRowCard(viewModel, channel, selected, onToggle, onOpen, scale.toFloat()) }
    // Its restart lambda is ChannelRowUpdate.
    @Suppress("UNCHECKED_CAST")
    restart.endRestartGroup()?.updateScope(ChannelRowUpdate(viewModel, channel, selected, onToggle, onOpen, scale, changed) as (androidx.compose.runtime.Composer, Int) -> Unit)
}

/**
 * The same row for a list that keeps the previewed channel's id in [selectedId]: a tap hands the
 * channel to [onOpenChannel]; a long press (or the menu's «Быстрый просмотр») opens it in the view
 * model and selects it, or closes it again. [highlight] holds the row scale as any number.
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

// Pieces of the channel screens that Java restart lambdas reach through the ChannelScreensKt facade.

/** Writes [value] into a screen's flag state (the name the Java lambdas of the channel sheets use). */
fun setStateValue(state: MutableState<in Boolean>, value: Boolean) {
    state.value = value
}

/** The same write for a second flag of the same sheet. */
fun writeBoolStateD(state: MutableState<in Boolean>, value: Boolean) {
    state.value = value
}

/** The label of a post style in the composer's style chips. */
fun styleLabel(style: ChannelDetails): String = style.title

/**
 * A group chat of a channel as a card: title, description, audience and message count; a tap
 * runs [onOpen], its QR button (QrInviteIcon) [onInvite]. [compact] drops the description. Runs in [composer]'s
 * group, so the list item lambdas and the Java restart lambda both reach it.
 */
fun ChannelGroupChatCard(
    viewModel: GarrotecViewModel,
    chat: ChannelGroupChat,
    colors: ThemeColors,
    compact: Boolean,
    onOpen: () -> Unit,
    onInvite: () -> Unit,
    composer: Composer,
    changed: Int,
    defaults: Int,
) {
    val isCompact = if (defaults and 8 != 0) false else compact
    composer.emit { channelGroupChatCardBody(viewModel, chat, colors, isCompact, onOpen, onInvite) }
}

@Composable
private fun channelGroupChatCardBody(
    viewModel: GarrotecViewModel,
    chat: ChannelGroupChat,
    colors: ThemeColors,
    compact: Boolean,
    onOpen: () -> Unit,
    onInvite: () -> Unit,
) {
    val shape = RoundedCornerShape(16.dp)
    val isOpen = viewModel.getCurrentChannelGroup()?.groupId == chat.groupId
    Row(
        Modifier.fillMaxWidth().clip(shape)
            .background(if (isOpen) colors.accent.copy(alpha = 0.14f) else colors.card.copy(alpha = 0.7f))
            .border(1.dp, colors.outline.copy(alpha = 0.35f), shape)
            .clickable(onClick = onOpen)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(40.dp).clip(CircleShape).background(colors.accent.copy(alpha = 0.22f)),
            contentAlignment = Alignment.Center,
        ) {
            Text(chat.title.take(1).uppercase().ifEmpty { "#" }, color = colors.accent, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(chat.title, color = colors.text, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (!compact && chat.description.isNotBlank()) {
                Text(chat.description, color = colors.muted, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
            val audience = if (chat.audience == "subscribers") "Для подписчиков" else "Для всех"
            val state = if (chat.closed) " · закрыт" else ""
            Text("$audience · сообщений: ${chat.messageCount}$state", color = colors.muted, fontSize = 12.sp)
        }
        IconButton(onClick = onInvite) { QrInviteIcon(colors).invoke(currentComposer, 0) }
    }
}

/**
 * The group chats of the open channel: a heading with «Создать» while [canCreate], the cards, or
 * a spinner while [loading] / a hint when there are none.
 */
@Composable
fun ChannelGroupChatsSection(
    viewModel: GarrotecViewModel,
    groups: List<ChannelGroupChat>,
    colors: ThemeColors,
    canCreate: Boolean,
    loading: Boolean,
    onCreate: () -> Unit,
    onOpen: (ChannelGroupChat) -> Unit,
    onInvite: (ChannelGroupChat) -> Unit,
) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Обсуждения", color = colors.text, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
            if (canCreate) IconButton(onClick = onCreate) { CreateGroupIconComposable(remember { AppTheme.ChannelPalette() }).invoke(currentComposer, 0) }
        }
        when {
            loading && groups.isEmpty() -> CircularProgressIndicator(Modifier.size(20.dp), color = colors.accent, strokeWidth = 2.dp)
            groups.isEmpty() -> remember(colors) { ChannelGroupEmptyContent(colors) }.invoke()
            else -> groups.forEach { chat ->
                channelGroupChatCardBody(viewModel, chat, colors, false, { onOpen(chat) }, { onInvite(chat) })
            }
        }
    }
}

/**
 * The same section in a channel's colours [p], for a caller that holds the composer
 * (ChannelGroupsContent kind 1): [onChat] opens a group chat, [onEdit] takes the one to invite to.
 */
@Suppress("UNCHECKED_CAST")
fun ChannelGroupChatsSection(
    vm: GarrotecViewModel,
    chats: List<ChannelGroupChat>,
    p: AppTheme.ChannelPalette,
    canCreate: Boolean,
    loading: Boolean,
    onCreate: Function0<*>,
    onChat: Function1<*, *>,
    onEdit: Function1<*, *>,
    composer: Composer,
    changed: Int,
) = composer.emit {
    ChannelGroupChatsSection(
        vm, chats,
        ThemeColors(p.hue, p.background, p.surface, p.surface, p.surface, p.textMuted, p.accent, p.outline, p.text),
        canCreate, loading,
        { onCreate() },
        { chat -> (onChat as (Any?) -> Any?)(chat) },
        { chat -> (onEdit as (Any?) -> Any?)(chat) },
    )
}

/** The short list of a channel's group chats at the top of the rooms tab; a tap opens one. */
@Composable
fun roomsShortcutSection(viewModel: GarrotecViewModel, groups: List<ChannelGroupChat>, onOpen: (ChannelGroupChat) -> Unit) {
    if (groups.isEmpty()) return
    val colors = remember(viewModel.currentChannel?.accentHue) {
        app.theme.ThemeColorSchemes.buildHueScheme(viewModel.currentChannel?.accentHue ?: 265)
    }
    Column(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("Комнаты", color = colors.muted, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        groups.take(3).forEach { chat ->
            channelGroupChatCardBody(viewModel, chat, colors, true, { onOpen(chat) }, { onOpen(chat) })
        }
    }
}

/** A failed media load: [message] and «Повторить», which runs [onRetry]. */
@Composable
fun mediaRetryPrompt(message: String, colors: ThemeColors, onRetry: () -> Unit) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(colors.card.copy(alpha = 0.6f)).padding(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(message.ifBlank { "Не удалось загрузить медиа" }, color = colors.muted, fontSize = 13.sp)
        TextButton(onClick = onRetry) {
            Icon(Icons.Default.Refresh, contentDescription = null, tint = colors.accent)
            Spacer(Modifier.width(6.dp))
            Text("Повторить", color = colors.accent)
        }
    }
}

/** The mark beside a channel whose title imitates a verified one. */
@Composable
fun impostorChannelMark() {
    // The warning row (ImpostorMarkContent) in the rose accent.
    ImpostorMarkContent(AppTheme.Palette.accentRose.value.toLong())(currentComposer, 0)
}

/** A small pill with [title] (and [icon] before it) in the channel's colours. */
@Composable
fun channelPill(title: String, colors: ThemeColors, icon: ImageVector? = null) {
    Box(
        Modifier.clip(RoundedCornerShape(50)).background(colors.accent.copy(alpha = 0.16f))
            .border(1.dp, colors.accent.copy(alpha = 0.35f), RoundedCornerShape(50)),
    ) { ChannelPill(icon, colors.accent, title)() }
}

/** A formatting button of the post composer: [label] drawn in [weight]; a tap runs [onClick]. */
@Composable
fun channelPostFormatButton(label: String, weight: FontWeight, colors: ThemeColors, onClick: () -> Unit) {
    Box(
        Modifier.clip(RoundedCornerShape(8.dp)).background(colors.card.copy(alpha = 0.7f))
            .clickable(onClick = onClick).padding(vertical = 6.dp),
        contentAlignment = Alignment.Center,
    ) {
        ChannelPostFormatLabel(label, colors, weight)
    }
}

/**
 * An action button under a channel post: [icon] and [label] (with [secondaryLabel], a count,
 * after it); [primary] fills it with the accent, while not [enabled] it is dimmed and inert.
 */
@Composable
fun postActionButton(
    palette: AppTheme.ChannelPalette,
    label: String,
    icon: ImageVector,
    primary: Boolean,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    secondaryLabel: String?,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(12.dp)
    Row(
        modifier.clip(shape)
            .background(if (primary) palette.accent.copy(alpha = 0.22f) else palette.surface.copy(alpha = 0.5f))
            .border(1.dp, palette.accent.copy(alpha = if (primary) 0.5f else 0.18f), shape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val tint = if (enabled) palette.accent else palette.textMuted
        Icon(icon, contentDescription = label, tint = tint, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(6.dp))
        Text(label, color = if (enabled) palette.text else palette.textMuted, fontSize = 13.sp)
        if (!secondaryLabel.isNullOrBlank()) {
            Spacer(Modifier.width(4.dp))
            Text(secondaryLabel, color = palette.textMuted, fontSize = 12.sp)
        }
    }
}

/**
 * A channel post's picture: loads [imageId] (encryption [e2eeVersion]) through the view model and
 * shows it, in a square cell when [isGrid]; [label] is its caption, [hint] what shows while it
 * loads or fails.
 */
@Composable
fun channelPostImage(
    viewModel: GarrotecViewModel,
    imageId: String,
    e2eeVersion: Int,
    palette: AppTheme.ChannelPalette,
    isGrid: Boolean = false,
    label: String = "",
    hint: String = "Загрузка фото…",
) = currentComposer.restartable(-562263380, MiniAppContent(viewModel, imageId, e2eeVersion, palette, isGrid, label, hint, 0, 0) as (Composer, Int) -> Unit) {
    val channelId = viewModel.currentChannel?.channelId.orEmpty()
    val bitmap by produceState<Bitmap?>(null, imageId, e2eeVersion) {
        value = if (imageId.isBlank()) null else viewModel.loadChannelPostBitmap(imageId, e2eeVersion, "image", channelId)
    }
    val shape = RoundedCornerShape(if (isGrid) 8.dp else 14.dp)
    Column(Modifier.fillMaxWidth()) {
        val boxModifier = if (isGrid) Modifier.fillMaxWidth().aspectRatio(1f) else Modifier.fillMaxWidth().heightIn(min = 120.dp, max = 360.dp)
        Box(boxModifier.clip(shape).background(palette.surface.copy(alpha = 0.6f)), contentAlignment = Alignment.Center) {
            val bmp = bitmap
            if (bmp != null) {
                Image(
                    bmp.asImageBitmap(), contentDescription = label.ifBlank { null },
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = if (isGrid) ContentScale.Crop else ContentScale.FillWidth,
                )
            } else {
                Text(hint, color = palette.textMuted, fontSize = 12.sp)
            }
        }
        if (label.isNotBlank() && !isGrid) {
            Text(label, color = palette.textMuted, fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
        }
    }
}

/** The empty result of a channel search: a hint, and «Сбросить поиск» while [hasQuery]. */
@Composable
fun ChannelSearchEmpty(hasQuery: Boolean, onClear: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            if (hasQuery) "Ничего не найдено" else "Введите название канала",
            color = AppTheme.Palette.textSecondary, fontSize = 14.sp,
        )
        if (hasQuery) TextButton(onClick = onClear) { Text("Сбросить поиск", color = AppTheme.Palette.accent) }
    }
}

/**
 * A chat of the chat list, FriendListItem2's row: the chat row (ChatRow); a tap runs [onClick] (opens
 * the chat), a long press released in place [onOpenProfile] (the public profile).
 */
@Composable
fun FriendRow(viewModel: GarrotecViewModel, friend: Friend, onClick: () -> Unit, onOpenProfile: () -> Unit) {
    ChatRow(friend, true, { _, _ -> onClick() }, viewModel, onOpenProfile = onOpenProfile)
}

/** The card inviting a business to reach the channel's owner; a tap opens the request form (not for its admins, [isAdmin]). */
@Composable
fun BusinessRequestCard(channel: Channel, colors: ThemeColors, isAdmin: Boolean, onClick: () -> Unit) {
    val shape = RoundedCornerShape(16.dp)
    Column(
        Modifier.fillMaxWidth().clip(shape).background(colors.card.copy(alpha = 0.7f))
            .border(1.dp, colors.accent.copy(alpha = 0.3f), shape)
            .clickable(enabled = !isAdmin, onClick = onClick).padding(14.dp),
    ) {
        Text("Реклама и сотрудничество", color = colors.text, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        Text("Оставьте заявку автору канала «${channel.title}»", color = colors.muted, fontSize = 13.sp)
    }
}

/**
 * Joining a channel by its invite link or code; [onJoin] gets it. Its body
 * (JoinChannelContent: the link field, «Сканировать QR», «Отмена» and «Вступить») in the channels'
 * glass dialog; while scanning, the QR scanner (pelvivel ComposeLambda 3, GarrotecChannelScreens.kt:3566)
 * puts what it reads into the field and joins.
 */
@Composable
@Suppress("UNCHECKED_CAST")
fun JoinChannelDialog(busy: Boolean, onDismiss: () -> Unit, onJoin: (String) -> Unit) =
    // Its restart lambda is ParameterizedComposable mode 4.
    currentComposer.restartable(-1603925310, ParameterizedComposable(busy, onDismiss, onJoin, 0, 4) as (Composer, Int) -> Unit) {
    val link = remember { mutableStateOf("") }
    val scanning = remember { mutableStateOf(false) }
    if (scanning.value) {
        androidx.compose.ui.window.Dialog({ scanning.value = false }, androidx.compose.ui.window.DialogProperties(usePlatformDefaultWidth = false),
            androidx.compose.runtime.internal.rememberComposableLambda(1226397569, true, pelvivel.ComposeLambda(scanning, link, onJoin, 3)) as @Composable () -> Unit)
        return@restartable
    }
    ChannelsGlassDialog("Вступить в канал", onDismiss, dismissible = !busy, content = composableCast(JoinChannelContent(busy, onJoin, link, scanning, onDismiss)))
}

/** Creating a channel: its badge (CreateChannelIcon) over the fields, hue and buttons (CreateChannelDialogContent); [onCreate] gets title, description and hue. */
@Composable
@Suppress("UNCHECKED_CAST")
fun createChannelDialog(busy: Boolean, onDismiss: () -> Unit, onCreate: (String, String, Int) -> Unit) =
    // Its restart lambda is ParameterizedComposable mode 5.
    currentComposer.restartable(1529470135, ParameterizedComposable(busy, onDismiss, onCreate, 0, 5) as (Composer, Int) -> Unit) {
    val palette = remember { AppTheme.ChannelPalette() }
    val title = remember { mutableStateOf("") }
    val description = remember { mutableStateOf("") }
    val hue = remember { androidx.compose.runtime.mutableIntStateOf(265) }
    androidx.compose.ui.window.Dialog({ if (!busy) onDismiss() }) {
        Column(Modifier.clip(RoundedCornerShape(24.dp)).background(palette.surface).padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            CreateChannelIcon(palette)
            Text("Новый канал", color = palette.text, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(vertical = 12.dp))
            CreateChannelDialogContent(title, description, hue, onDismiss, busy, onCreate).invoke()
        }
    }
}

/**
 * CreateChannelGroupDialog: its title (CreateChannelGroupText), the name, comment
 * and admin-only fields (CreateChannelGroupDialog) and «Создать» (CreateChannelGroupFields), which
 * hands [onCreate] the name, the comment and the audience ("admins" or "subscribers").
 */
@Composable
fun createChannelGroupDialog(busy: Boolean, colors: ThemeColors, onDismiss: () -> Unit, onCreate: (String, String, String) -> Unit) {
    val palette = remember { AppTheme.ChannelPalette() }
    val name = remember { mutableStateOf("") }
    val comment = remember { mutableStateOf("") }
    val adminsOnly = remember { mutableStateOf(false) }
    val create = remember(onCreate) { { t: String, d: String, admins: Boolean -> onCreate(t, d, if (admins) "admins" else "subscribers") } }
    AlertDialog(
        onDismissRequest = { if (!busy) onDismiss() },
        confirmButton = { CreateChannelGroupFields(create, busy, colors, name, comment, adminsOnly).invoke(currentComposer, 0) },
        // «Отмена» here stands in for ActionLambda kind 1.
        dismissButton = { TextButton(onClick = onDismiss, enabled = !busy) { Text("Отмена") } },
        title = { CreateChannelGroupText(palette).invoke(currentComposer, 0) },
        text = CreateChannelGroupDialog(palette, name, comment, adminsOnly),
        containerColor = palette.surface,
    )
}

/**
 * A request to the channel's owner (advertising or partnership): its heading (ChannelRequestDialog),
 * kind, contact and text; «Отправить» (ComposeScreenContent 2) hands them to [onSubmit].
 */
@Composable
fun channelRequestDialog(channel: Channel, colors: ThemeColors, onDismiss: () -> Unit, onSubmit: (String, String, String) -> Unit) {
    val kind = remember { mutableStateOf("ads") }
    val contact = remember { mutableStateOf("") }
    val text = remember { mutableStateOf("") }
    val palette = remember { AppTheme.ChannelPalette() }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { pelvivel.ComposeScreenContent(onSubmit, kind, contact, text, colors, 2).invoke(currentComposer, 0) },
        dismissButton = { app.chat.ui.ButtonContentLambda(12, onDismiss)(currentComposer, 0) },
        title = ChannelRequestDialog(palette, channel),
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(if (kind.value == "ads") "Реклама" else "Сотрудничество", color = colors.text, modifier = Modifier.weight(1f))
                    Switch(kind.value == "ads", { kind.value = if (it) "ads" else "partnership" })
                }
                OutlinedTextField(contact.value, { contact.value = it.take(120) }, label = { Text("Контакт для связи") }, singleLine = true)
                OutlinedTextField(text.value, { text.value = it.take(1000) }, label = { Text("Текст заявки") })
            }
        },
    )
}

/**
 * The channel's settings: the fields and switches (ChannelSettingsContent2), «Сохранить»
 * (ChannelSettingsButton) hands them to [onSave] (title, description, comments, reactions, posts
 * only by owner, downloads, category). [onLeave] switches the channel off, [onDelete] deletes it.
 */
@Composable
fun ChannelSettingsDialog(
    channel: Channel,
    busy: Boolean,
    onDismiss: () -> Unit,
    onLeave: () -> Unit,
    onDelete: () -> Unit,
    onCover: () -> Unit,
    onSave: (String, String, Boolean, Boolean, Boolean, Boolean, String) -> Unit,
) {
    val title = remember(channel.channelId) { mutableStateOf(channel.title) }
    val description = remember(channel.channelId) { mutableStateOf(channel.description) }
    val category = remember(channel.channelId) { mutableStateOf(channel.category) }
    val comments = remember(channel.channelId) { mutableStateOf(channel.commentsEnabled) }
    val reactions = remember(channel.channelId) { mutableStateOf(channel.reactionsEnabled) }
    val ownerOnly = remember(channel.channelId) { mutableStateOf(channel.postsOnlyOwner) }
    val downloads = remember(channel.channelId) { mutableStateOf(channel.downloadsEnabled) }
    val save = remember(onSave) { app.ui.MiniAppActionRunner(onSave, title, description, comments, reactions, ownerOnly, downloads, category) }
    AlertDialog(
        onDismissRequest = { if (!busy) onDismiss() },
        confirmButton = {
            ChannelSettingsButton(onSave, title, description, comments, reactions, ownerOnly, downloads, category, busy).invoke(currentComposer, 0)
        },
        // «Отмена» is ButtonContentLambda 13.
        dismissButton = { app.chat.ui.ButtonContentLambda(13, onDismiss)(currentComposer, 0) },
        title = { Text("Настройки канала") },
        text = { ChannelSettingsContent2(title, description, category, comments, reactions, ownerOnly, downloads, save, busy, onLeave, channel, onDelete)() },
    )
}

/**
 * The channel's colour: the swatches and the hue slider (ChannelColorPickerContent) on the picked
 * [hue]; «Сохранить» (ColorPickerButton) hands the picked hue to [onSelect]; inert while [saving].
 */
@Composable
fun ChannelColorPickerDialog(hue: Int, saving: Boolean, onDismiss: () -> Unit, onSelect: (Int) -> Unit) {
    val palette = remember { AppTheme.ChannelPalette() }
    val selected = remember { androidx.compose.runtime.mutableIntStateOf(hue) }
    AlertDialog(
        onDismissRequest = { if (!saving) onDismiss() },
        confirmButton = { ColorPickerButton(saving, onSelect, selected, palette).invoke(currentComposer, 0) },
        // «Отмена» here stands in for ActionLambda kind 0.
        dismissButton = { TextButton(onClick = onDismiss, enabled = !saving) { Text("Отмена") } },
        title = { Text("Цвет канала") },
        text = { ChannelColorPickerContent(palette, selected).invoke(currentComposer, 0) },
        containerColor = palette.surface,
    )
}

/**
 * ChannelAdminsDialog: the channel's members, each a ChannelAdminItem whose
 * switch hands (key, name, admin) to [onSetAdmin] (ChannelActionHandler2 2: taking the rights away
 * at once, granting them after the member's key is checked); [onRefresh] reloads the list;
 * «Закрыть» is ButtonContentLambda 11.
 */
@Composable
fun channelAdminsDialog(
    channel: Channel,
    members: SnapshotStateList<ChannelMember>,
    loading: Boolean,
    onDismiss: () -> Unit,
    onRefresh: () -> Unit,
    onSetAdmin: (String, String, Boolean) -> Unit,
) {
    LaunchedEffect(channel.channelId) { onRefresh() }
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = { PersonAddIcon.INSTANCE.invoke(currentComposer, 0) },
        title = { Text("Администраторы") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                if (loading && members.isEmpty()) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                else if (members.isEmpty()) Text("Участников пока нет", color = AppTheme.Palette.textSecondary)
                members.forEach { member ->
                    ChannelAdminItem(member, member.userPk == channel.ownerPk || member.role == "owner", onSetAdmin, loading)
                }
            }
        },
        confirmButton = { app.chat.ui.ButtonContentLambda(11, onDismiss)(currentComposer, 0) },
        dismissButton = { TextButton(onClick = onRefresh) { RefreshIconContent2.instance.invoke(currentComposer, 0); Text("Обновить") } },
    )
}

/**
 * The QR code of an invite link: [title] and [dialogTitle] above it, «Копировать» (toast
 * [copiedText]) and «Поделиться» ([shareText] as the chooser title); [onDismiss] closes it.
 */
@Composable
fun InviteQrDialog(
    title: String,
    dialogTitle: String,
    inviteLink: String,
    theme: ThemeColors,
    copiedText: String,
    shareText: String,
    onDismiss: () -> Unit,
) {
    val context = androidx.compose.ui.platform.LocalContext.current
    val clipboard = androidx.compose.ui.platform.LocalClipboardManager.current
    val qr = remember(inviteLink) { runCatching { createQrBitmap(512, inviteLink) }.getOrNull() }
    androidx.compose.ui.window.Dialog(onDismiss, androidx.compose.ui.window.DialogProperties(usePlatformDefaultWidth = false)) {
        InviteQrDialog(theme, onDismiss, dialogTitle, title, qr, inviteLink, clipboard, context, copiedText, shareText).invoke(currentComposer, 0)
    }
}

/** The invite QR of a channel's group chat. */
@Composable
fun channelGroupInviteQrDialog(group: ChannelGroupChat, inviteLink: String, colors: ThemeColors, onDismiss: () -> Unit) {
    InviteQrDialog(
        title = group.title, dialogTitle = "QR-приглашение в обсуждение", inviteLink = inviteLink, theme = colors,
        copiedText = "Ссылка обсуждения скопирована", shareText = "Пригласить в обсуждение", onDismiss = onDismiss,
    )
}

/**
 * The frame of a channel's post list: a bar with back ([onBack]), [title] and [subtitle], search,
 * the post filter chip ([filter], a tap runs [onFilter]), refresh and settings; the [actions] in a
 * row under it while [showActions]; [content] below. The bar fades as the list scrolls away ([offset] in
 * px, 0 at the top); [expanded] shows the subtitle, and a tap on the title folds it ([onDismiss]).
 */
@Composable
fun ChannelPostComposer(
    colors: ThemeColors,
    filter: app.channelpost.ChannelFilter,
    expanded: Boolean = true,
    offset: Float = 0f,
    title: String,
    subtitle: String = "",
    onBack: () -> Unit,
    onSearch: () -> Unit,
    onFilter: () -> Unit,
    onRefresh: () -> Unit,
    onSettings: () -> Unit,
    actions: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {},
    showActions: Boolean = false,
    onDismiss: () -> Unit = {},
    content: @Composable () -> Any?,
) = currentComposer.restartable(-1740277205, ChannelDialogWrapper(colors, filter, expanded, offset, title, subtitle, onBack, onSearch, onFilter, onRefresh, onSettings,
    ui.chat.composableCast<Function3<*, *, *, *>>(actions), showActions, onDismiss, content as androidx.compose.runtime.internal.ComposableLambda, 0, 0, 0) as (Composer, Int) -> Unit) {
    val barAlpha = (1f - (offset / 300f)).coerceIn(0.6f, 1f)
    Column(Modifier.fillMaxWidth()) {
        Row(
            Modifier.fillMaxWidth().background(colors.surface.copy(alpha = 0.92f * barAlpha))
                .padding(horizontal = 4.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            androidx.compose.material3.IconButton(onClick = onBack) {
                Icon(androidx.compose.material.icons.Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад", tint = colors.text)
            }
            Column(Modifier.weight(1f).clickable(onClick = onDismiss)) {
                Text(title, color = colors.text, fontSize = 17.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                if (expanded && subtitle.isNotBlank()) {
                    Text(subtitle, color = colors.muted, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
            androidx.compose.material3.IconButton(onClick = onSearch) {
                Icon(androidx.compose.material.icons.Icons.Default.Search, contentDescription = "Поиск", tint = colors.text)
            }
            channelPostFormatButton(filter.title, FontWeight.Medium, colors, onFilter)
            androidx.compose.material3.IconButton(onClick = onRefresh) {
                Icon(Icons.Default.Refresh, contentDescription = "Обновить", tint = colors.text)
            }
            androidx.compose.material3.IconButton(onClick = onSettings) {
                Icon(androidx.compose.material.icons.Icons.Default.Settings, contentDescription = "Настройки", tint = colors.text)
            }
        }
        // The actions get a row of their own under the bar, so that the title keeps its room.
        if (showActions) {
            Row(
                Modifier.fillMaxWidth().background(colors.surface.copy(alpha = 0.92f * barAlpha)).padding(horizontal = 4.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) { actions() }
        }
        content()
    }
}

/**
 * A channel's picture in the colours of [colors], loaded as content [mediaKind] (of [channelId])
 * with encryption [e2eeVersion]; it fills the width when [fillWidth], else it keeps a square.
 * Runs in [composer]'s group (the restart lambdas call it so).
 */
fun channelPostImage(
    viewModel: GarrotecViewModel,
    imageId: String,
    e2eeVersion: Int,
    colors: ThemeColors,
    fillWidth: Boolean,
    mediaKind: String,
    channelId: String?,
    composer: Composer,
    changed: Int,
    defaults: Int,
) {
    composer.emit {
        val bitmapState = produceState<Bitmap?>(null, imageId, e2eeVersion, mediaKind) {
            value = if (imageId.isBlank()) null else viewModel.loadChannelPostBitmap(imageId, e2eeVersion, mediaKind, channelId.orEmpty())
        }
        val bitmap by bitmapState
        // A tap on the loaded picture opens it full screen (PostImageViewer, closed by its cross).
        val viewerOpen = remember { mutableStateOf(false) }
        if (viewerOpen.value && bitmap != null) {
            androidx.compose.ui.window.Dialog({ viewerOpen.value = false }, androidx.compose.ui.window.DialogProperties(usePlatformDefaultWidth = false)) {
                PostImageViewer(viewerOpen, bitmapState)()
            }
        }
        val box = if (fillWidth) Modifier.fillMaxWidth().heightIn(min = 120.dp, max = 360.dp) else Modifier.size(160.dp)
        Box(box.clip(RoundedCornerShape(14.dp)).background(colors.card.copy(alpha = 0.6f)).clickable(bitmap != null) { viewerOpen.value = true }, contentAlignment = Alignment.Center) {
            val bmp = bitmap
            if (bmp != null) {
                Image(bmp.asImageBitmap(), contentDescription = null, modifier = Modifier.fillMaxWidth(), contentScale = ContentScale.Crop)
            } else {
                CircularProgressIndicator(Modifier.size(22.dp), color = colors.accent, strokeWidth = 2.dp)
            }
        }
    }
}

/*
 * ChannelScreen, ChannelPostCard, ChannelPostActionButton and ChannelPostComposer
 * (GarrotecChannelScreens.kt), written as the composables that create the states their pieces take
 * and call them in the order of the pieces' trace lines.
 */

/**
 * The open channel ([GarrotecViewModel.currentChannel]): a bar with back and search, then its
 * body (ChannelScreenContent), whose list (ChannelScreenContent3) holds the search field,
 * the header card, the rooms, the post composer for its admins, the sections, the posts' heading
 * with the order menu, the posts (ChannelPostItemContent) or the empty card, the pulse, the invite
 * QR card, the business request card (which opens channelRequestDialog) and the closing spacer.
 */
@Composable
fun ChannelScreen(vm: GarrotecViewModel, onBack: () -> Unit) {
    val channel = vm.currentChannel
    if (channel == null) {
        ScreenPage("Канал", onBack) { Text("Канал не выбран", color = AppTheme.Palette.textSecondary) }
        return
    }
    val palette = remember(channel.accentHue) { AppTheme.ChannelPalette() }
    val colors = remember(channel.accentHue) { ThemeColorSchemes.buildHueScheme(channel.accentHue) }
    val clipboard = LocalClipboardManager.current
    val searchOpen = remember { mutableStateOf(false) }
    val searchQuery = remember { mutableStateOf("") }
    val oldestFirst = remember { mutableStateOf(false) }
    val sortMenuOpen = remember { mutableStateOf(false) }
    val qrOpen = remember { mutableStateOf(false) }
    val detailsOpen = remember { mutableStateOf(false) }
    val createGroupOpen = remember { mutableStateOf<Any?>(false) }
    val openRoom = remember { mutableStateOf<Any?>(null) }
    val editGroup = remember { mutableStateOf<Any?>(null) }
    val settingsOpen = remember { mutableStateOf(false) }
    val colorOpen = remember { mutableStateOf(false) }
    val coverOpen = remember { mutableStateOf(false) }
    val requestOpen = remember { mutableStateOf(false) }
    val adminsOpen = remember { mutableStateOf(false) }
    val photosOpen = remember { mutableStateOf(false) }
    // The invoice to a subscriber (IssueInvoiceAction 1; its payers come from ChannelPayersLoader) and its text.
    val invoiceOpen = remember { mutableStateOf(false) }
    val invoiceText = remember { mutableStateOf("") }
    // The member whose admin rights wait for «Назначить» once their key is checked (CallbackFunction 1 puts (key, name) here).
    val adminConfirm = remember { mutableStateOf<Any?>(null) }
    val draft = remember(channel.channelId) { EditorState() }
    val section = remember(channel.channelId) { mutableStateOf<Any?>(ChannelFilter.ALL) }
    // The sizes of the section tabs and the pulse strip (1.0: nothing here zooms the channel).
    val scale = remember { mutableStateOf(1.0) }
    val context = androidx.compose.ui.platform.LocalContext.current
    // The post composer's pickers and what they picked, and its sending flag (ChannelPostComposer).
    val imageBytes = remember { mutableStateOf<ByteArray?>(null) }
    val videoUri = remember { mutableStateOf<Uri?>(null) }
    val coverBytes = remember { mutableStateOf<ByteArray?>(null) }
    val busy = remember { mutableStateOf(false) }
    fun readBytes(uri: Uri?): ByteArray? = uri?.let { runCatching { context.contentResolver.openInputStream(it)?.use { s -> s.readBytes() } }.getOrNull() }
    // A picked photo goes in through PhotoAttachLoader: one that can't be read shows «Не удалось открыть фото».
    val photoScope = rememberCoroutineScope()
    val photoStatus = remember { mutableStateOf("") }
    val photoLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> if (uri != null) photoScope.launch { PhotoAttachLoader(readBytes(uri), vm, imageBytes, videoUri, photoStatus) } }
    val videoLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> if (uri != null) videoUri.value = uri }
    val coverLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> readBytes(uri)?.let { coverBytes.value = it } }
    // What the post rows are handed along (ChannelPostItemContent).
    val openPost = remember { mutableStateOf<String?>(null) }
    val postBusy = remember { mutableStateOf(false) }
    // The post menu that opening another channel resets (channelOpenEffect).
    val postMenu = remember { mutableStateOf<Int?>(null) }
    LaunchedEffect(channel.channelId) {
        // Posts, avatars and (for its admins) members: channelOpenEffect.
        channelOpenEffect(vm, channel, postMenu)
        vm.loadChannelGroups(channel.channelId)
    }
    EnsureChannelTrust(vm, channel)
    val canManage = canManage(vm.publicKey, channel)
    val query = searchQuery.value.trim()
    val posts = vm.currentChannelPosts
        .filter { query.isEmpty() || it.text.contains(query, true) }
        .sortedWith(su.garrotec.viewmodel.ChannelPostThenByComparator(su.garrotec.viewmodel.ChannelPostSeqComparator<ChannelPost>()))
        .let { list -> if (oldestFirst.value) list else list.asReversed() }
        .let { list -> sectionPosts(list, section.value as ChannelFilter) }
    // The frame's bar (ChannelPostComposer): a tap on the title folds the subscriber line, the filter chip steps to
    // the next section, refresh loads the posts again, settings opens the channel's settings for its admins and its
    // profile for others; the admins' own actions follow. ChannelScreenContent's list keeps its own scroll state,
    // so the bar stays at its resting offset.
    val barExpanded = remember { mutableStateOf(true) }
    val scope = rememberCoroutineScope()
    val barOffset = 0f
    Box(Modifier.fillMaxSize().background(palette.background)) {
        ChannelPostComposer(
            colors, section.value as ChannelFilter, barExpanded.value, barOffset, channel.title, "Подписчиков: " + channel.subsCount,
            onBack = onBack,
            onSearch = { searchOpen.value = !searchOpen.value },
            onFilter = { section.value = ChannelFilter.entries[((section.value as ChannelFilter).ordinal + 1) % ChannelFilter.entries.size] },
            onRefresh = { scope.launch { channelOpenEffect(vm, channel, postMenu) } },
            onSettings = { if (canManage) settingsOpen.value = true else detailsOpen.value = true },
            actions = {
                IconButton(onClick = { colorOpen.value = true }) { Icon(Icons.Default.Palette, "Цвет канала", tint = palette.text) }
                IconButton(onClick = { coverOpen.value = true }) { Icon(Icons.Default.Wallpaper, "Обложка канала", tint = palette.text) }
                IconButton(onClick = { photosOpen.value = true }) { Icon(Icons.Default.AddAPhoto, "Фото канала", tint = palette.text) }
                IconButton(onClick = { adminsOpen.value = true }) { Icon(Icons.Default.AdminPanelSettings, "Администраторы", tint = palette.text) }
                IconButton(onClick = { invoiceOpen.value = true }) { Icon(Icons.Default.ReceiptLong, "Выставить счёт", tint = palette.text) }
            },
            showActions = canManage,
            onDismiss = { barExpanded.value = !barExpanded.value },
        ) {
        // The body: the list (ChannelScreenContent3, built by ChannelScreenContent), the QR dialog and
        // the loading bar.
        ChannelScreenContent(channel, vm, searchOpen, searchQuery, colors, clipboard, canManage, section.value as ChannelFilter,
            photoLauncher, videoLauncher, coverLauncher, draft, scale, section, posts, oldestFirst, vm.publicKey, context,
            detailsOpen, qrOpen, createGroupOpen, openRoom, editGroup, imageBytes, videoUri, coverBytes, busy, sortMenuOpen,
            openPost, postBusy, requestOpen)(PaddingValues(0.dp))
        }
    }
    if (detailsOpen.value) {
        channelProfileDialogIn(channel, vm, vm.currentChannelPosts, palette, channel.avatarIds, canManage,
            { detailsOpen.value = false }, { detailsOpen.value = false }, remember(vm, channel) { ChannelLoadAction(vm, channel, 0) }, currentComposer, 0)
    }
    if (createGroupOpen.value == true) {
        // «Создать» is ChannelActionHandler2 1: a created group closes the dialog.
        @Suppress("UNCHECKED_CAST")
        createChannelGroupDialog(vm.channelGroupLoading, colors, { createGroupOpen.value = false },
            remember(vm) { ChannelActionHandler2(vm, createGroupOpen, 1) } as (String, String, String) -> Unit)
    }
    (editGroup.value as? ChannelGroupChat)?.let { group ->
        channelGroupInviteQrDialog(group, "chatapp://channel/" + channel.inviteCode + "?group=" + group.groupId, colors) { editGroup.value = null }
    }
    if (settingsOpen.value) {
        ChannelSettingsDialog(channel, vm.channelLoading, { settingsOpen.value = false },
            { vm.leaveChannel(channel.channelId) { ok -> if (ok) { settingsOpen.value = false; onBack() } } },
            remember(vm, channel) { ChannelLeaveAction(vm, channel, onBack, settingsOpen) } as () -> Unit,
            {}, remember(vm, channel) { ChannelSettingsSubmit(vm, channel, settingsOpen) })
    }
    if (photosOpen.value) {
        androidx.compose.ui.window.Dialog({ photosOpen.value = false }) {
            ChannelScreens.channelDialogContent(vm, channel, palette) { photosOpen.value = false }
        }
    }
    if (adminsOpen.value) {
        channelAdminsDialog(channel, vm.channelMembers, vm.channelMembersLoading, { adminsOpen.value = false },
            remember(vm, channel) { ChannelLoadAction(vm, channel, 0) } as () -> Unit, remember(vm) { ChannelActionHandler2(vm, adminConfirm, 2) } as (String, String, Boolean) -> Unit)
    }
    (adminConfirm.value as? Pair<*, *>)?.let { member ->
        // «Назначить» is ChannelAdminAction 0: the rights are granted and the question goes.
        AlertDialog(
            onDismissRequest = { adminConfirm.value = null },
            title = { Text("Назначить администратором?") },
            text = { Text(member.second as String) },
            confirmButton = { TextButton(onClick = remember(member) { ChannelAdminAction(vm, member.first as String, adminConfirm, 0) }) { Text("Назначить") } },
            dismissButton = { TextButton(onClick = { adminConfirm.value = null }) { Text("Отмена") } },
        )
    }
    if (invoiceOpen.value) {
        LaunchedEffect(channel.channelId) { ChannelPayersLoader(vm, channel).load() }
        LaunchedEffect(channel.channelId) { PaymentAccountLoader4(vm)(this) }
        InvoiceIssueDialog(
            channel.title,
            "Счёт можно выставить подписчику канала.",
            vm.invoicePayers.map { InvoicePayer(it.pk, it.username.ifBlank { it.pk.take(10) }) },
            vm.invoiceIssuing,
            invoiceText.value,
            vm.paymentAccount.connected,
            vm.invoiceLimitMinor,
            { invoiceOpen.value = false },
            remember(vm, channel) { IssueInvoiceAction(vm, channel, invoiceText, invoiceOpen, 1) },
        )
    }
    if (coverOpen.value) ChannelCoverScreens.channelCoverDialogContent(vm, channel, palette, { coverOpen.value = false }, currentComposer, 0)
    if (colorOpen.value) {
        ChannelColorPickerDialog(channel.accentHue, vm.channelLoading, { colorOpen.value = false }) { hue ->
            vm.setChannelColor(channel.channelId, hue) { ok -> if (ok) colorOpen.value = false }
        }
    }
    (openRoom.value as? ChannelGroupChat)?.let { group ->
        ChannelRoomDialog(vm, vm.currentChannelGroup ?: group, palette, colors) { openRoom.value = null; vm.closeChannelGroupChat() }
    }
    if (requestOpen.value) {
        channelRequestDialog(channel, colors, { requestOpen.value = false }) { kind, contact, text ->
            vm.submitChannelRequest(channel, kind, contact, text) { ok -> if (ok) requestOpen.value = false }
        }
    }
}

/**
 * The posts of a channel [section]: all, the discussed ones (reactions and comments, the most first),
 * those with a photo or video, or those filed under the section.
 */
fun sectionPosts(posts: List<ChannelPost>, section: ChannelFilter): List<ChannelPost> = when (section) {
    ChannelFilter.ALL -> posts
    ChannelFilter.HOT -> posts.filter { it.likesCount + it.reactions.values.sum() + it.commentCount > 0 }
        .sortedByDescending { it.likesCount + it.reactions.values.sum() + it.commentCount }
    ChannelFilter.MEDIA -> posts.filter { it.imageId.isNotBlank() || it.videoId.isNotBlank() }
    else -> posts.filter { it.section == section }
}

/**
 * One post: its text and picture, the like and comment buttons (ChannelPostActionButton) and the
 * menu (ChannelGroupsContent 0: share, copy, delete); delete asks first (ComposeContent2 2 tells
 * what goes with the post, DialogTextButtonLambda deletes).
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChannelPostCard(vm: GarrotecViewModel, post: ChannelPost, palette: AppTheme.ChannelPalette, colors: ThemeColors, canDelete: Boolean) {
    val clipboard = LocalClipboardManager.current
    val menuOpen = remember { mutableStateOf<Any?>(false) }
    val shareOpen = remember { mutableStateOf<Any?>(false) }
    val deleteOpen = remember { mutableStateOf<Any?>(false) }
    // The post whose comments are open (lios ViewStateAction 1 opens them and loads the comments).
    val commentsPost = remember { mutableStateOf<ChannelPost?>(null) }
    val shape = RoundedCornerShape(18.dp)
    Column(
        Modifier.fillMaxWidth().background(palette.surface.copy(alpha = 0.7f), shape)
            .border(1.dp, palette.accent.copy(alpha = 0.25f), shape).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(post.section?.title ?: post.style.title, color = palette.textMuted, fontSize = 12.sp, modifier = Modifier.weight(1f))
            Box {
                // The menu button: MoreVertIcon in a glass circle.
                glassCircle(palette, "Действия", { menuOpen.value = true }, 40.dp, false, MoreVertIcon)
                DropdownMenu(expanded = menuOpen.value == true, onDismissRequest = { menuOpen.value = false }) {
                    ChannelGroupsContent(menuOpen, shareOpen, post.text, clipboard, canDelete, deleteOpen)(this, currentComposer, 0)
                }
            }
        }
        if (post.e2eeLocked) Text("🔒 Зашифрованный пост", color = palette.textMuted)
        else if (post.text.isNotBlank()) Text(post.text, color = palette.text, fontSize = 15.sp)
        if (post.imageId.isNotBlank()) {
            channelPostImage(vm, post.imageId, post.e2eeVersion, colors, true, "image", vm.currentChannel?.channelId, currentComposer, 0, 0)
        }
        if (post.videoId.isNotBlank()) ChannelPostVideo(vm, post, palette)
        // The post's file: its card with the download button (ChannelPostFileCard).
        if (post.file != null) postFileCardIn(vm, post, palette, currentComposer, 0)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            ChannelPostActionButton(post.likedByMe, palette, if (post.likedByMe) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                if (post.likesCount > 0) post.likesCount.toString() else "", PostActions(vm, post, 0) as () -> Unit)
            ChannelPostActionButton(false, palette, Icons.Default.ChatBubbleOutline,
                if (post.commentCount > 0) post.commentCount.toString() else "", remember(post) { lios.ViewStateAction(post, vm, commentsPost, 1) } as () -> Unit)
        }
    }
    if (commentsPost.value != null) {
        ChannelCommentsDialog(vm, post, palette, vm.currentChannel?.title ?: "", vm.currentChannel?.commentsEnabled ?: true) { commentsPost.value = null }
    }
    if (deleteOpen.value == true) {
        AlertDialog(
            onDismissRequest = { deleteOpen.value = false },
            icon = { DeleteIconLambda2().invoke(currentComposer, 0) },
            title = { Text("Удалить публикацию?") },
            text = { ComposeContent2(post, 2).invoke(currentComposer, 0) },
            confirmButton = { DialogTextButtonLambda(deleteOpen, PostActionCallback(vm, post, 1) as () -> Unit).invoke(currentComposer, 0) },
            dismissButton = androidx.compose.runtime.internal.rememberComposableLambda(1792533892, true, app.ui.ComposeLambda(9, deleteOpen)) as @Composable () -> Unit,
        )
    }
}

/**
 * A post's video: fetched (and decrypted) while the card shows, through
 * VideoPostUploadState with its progress; once it is here, «Смотреть видео» plays it.
 */
@Composable
fun ChannelPostVideo(vm: GarrotecViewModel, post: ChannelPost, palette: AppTheme.ChannelPalette) {
    val failed = remember(post.videoId) { mutableStateOf(false) }
    val progress = remember(post.videoId) { androidx.compose.runtime.mutableFloatStateOf(0f) }
    val channelId = vm.currentChannel?.channelId.orEmpty()
    val uri by produceState("", post.videoId, post.e2eeVersion) {
        VideoPostUploadState(vm, post.videoId, post.e2eeVersion, "video", channelId, failed, progress)(this)
    }
    val playing = remember { mutableStateOf(false) }
    when {
        uri.isNotBlank() -> TextButton(onClick = { playing.value = true }) { Text("▶ Смотреть видео", color = palette.accent) }
        failed.value -> Text("Видео недоступно", color = palette.textMuted, fontSize = 12.sp)
        else -> androidx.compose.material3.LinearProgressIndicator(
            { progress.floatValue.coerceAtLeast(0f) }, Modifier.fillMaxWidth(), color = palette.accent,
        )
    }
    if (playing.value) {
        VideoPlayerDialog("FILE:" + Uri.parse(uri).path.orEmpty(), "", post.postId, androidx.compose.ui.platform.LocalContext.current) { playing.value = false }
    }
}

/** A post's action: [icon] and [label] (ChannelPostActionButtonContent), lit while [active]. */
@Composable
fun ChannelPostActionButton(active: Boolean, palette: AppTheme.ChannelPalette, icon: ImageVector, label: String, onClick: () -> Unit) {
    TextButton(onClick = onClick) { ChannelPostActionButtonContent(active, palette, icon, label)(currentComposer, 0) }
}

/**
 * The post composer: a heading that folds it, and its body, PostComposerContent
 * (the text with its spans, the post's look and section rows, the formatting and media buttons, the
 * attached photo and video, what [content] shows of the attached file, the upload progress and
 * «Опубликовать», which sends through [PostPublisher]); a new post is filed under [defaultSection].
 * «Ссылка» asks for the address of the selected text's link. The channel screen holds the photo, video and
 * cover pickers and what they picked ([imageBytes], [videoUri], [coverBytes]) and [busy] while it sends.
 */
@Composable
fun ChannelPostComposer(
    vm: GarrotecViewModel, colors: ThemeColors, draft: EditorState, defaultSection: ChannelFilter?,
    photoLauncher: ActivityResultLauncher<String>, videoLauncher: ActivityResultLauncher<String>, coverLauncher: ActivityResultLauncher<String>,
    imageBytes: MutableState<ByteArray?>, videoUri: MutableState<Uri?>, coverBytes: MutableState<ByteArray?>, busy: MutableState<Boolean>,
    content: @Composable () -> Unit,
) {
    val expanded = remember { mutableStateOf(true) }
    val text = remember { mutableStateOf(androidx.compose.ui.text.input.TextFieldValue("")) }
    val spans = remember { mutableStateOf<List<Any>>(emptyList()) }
    val style = remember { mutableStateOf(ChannelDetails.DEFAULT) }
    val section = remember(defaultSection) { mutableStateOf(defaultSection) }
    val linkText = remember { mutableStateOf(androidx.compose.ui.text.input.TextFieldValue("")) }
    val linkOpen = remember { mutableStateOf(false) }
    val publisher = remember(vm, draft) { PostPublisher(vm, draft, imageBytes, videoUri, coverBytes, busy, 0) }
    val context = androidx.compose.ui.platform.LocalContext.current
    fun readBytes(uri: Uri?): ByteArray? = uri?.let { runCatching { context.contentResolver.openInputStream(it)?.use { s -> s.readBytes() } }.getOrNull() }
    // A picked file goes into the draft with its size, name and type (SaveCoverBackgroundAction: over 95 MB only a toast).
    val fileScope = rememberCoroutineScope()
    val fileLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) fileScope.launch {
            SaveCoverBackgroundAction(app.media2.MediaUtils.querySize(context, uri), vm, draft, uri,
                ActionHelpers.displayFileName(context, uri, "file"), context.contentResolver.getType(uri) ?: "").run()
        }
    }
    // «Текст»: the text of a picked text file becomes the post's text.
    val textLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        readBytes(uri)?.let { text.value = androidx.compose.ui.text.input.TextFieldValue(String(it, Charsets.UTF_8)); spans.value = emptyList() }
    }
    Column(Modifier.fillMaxWidth().background(colors.surface.copy(alpha = 0.7f), RoundedCornerShape(18.dp))) {
        Text("Новая публикация", color = colors.text, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
            modifier = Modifier.fillMaxWidth().clickable { expanded.value = !expanded.value }.padding(13.dp))
        androidx.compose.animation.AnimatedVisibility(expanded.value) {
            PostComposerContent(
                colors, style, section,
                if (imageBytes.value != null) "Фото прикреплено" else "",
                if (videoUri.value != null) "Видео прикреплено" else "",
                content, vm.channelUploadProgress, publisher, defaultSection,
                draft.selectedItem.value != null || imageBytes.value != null || videoUri.value != null,
                vm.channelLoading, text, spans, linkText, linkOpen,
                { photoLauncher.launch("image/*") }, { videoLauncher.launch("video/*") }, { fileLauncher.launch("*/*") }, textLauncher,
                { coverLauncher.launch("image/*") }, busy, { imageBytes.value = null }, { videoUri.value = null },
            ).invoke(this)
        }
        // The post's cover: what is picked, and the button that picks it (ChannelPostRow).
        ChannelPostRow(colors.toChannelPalette(), if (coverBytes.value != null) "Обложка выбрана" else "Обложка публикации",
            { coverLauncher.launch("image/*") }, busy.value)
    }
    if (linkOpen.value) {
        AlertDialog(
            onDismissRequest = { linkOpen.value = false },
            title = { Text("Ссылка") },
            text = { OutlinedTextField(linkText.value, { linkText.value = it }, placeholder = { Text("https://") }, singleLine = true) },
            confirmButton = { TextButton(onClick = { applyLink(spans, text, linkText.value.text); linkOpen.value = false }) { Text("Готово") } },
            dismissButton = { TextButton(onClick = { linkOpen.value = false }) { Text("Отмена") } },
        )
    }
}
