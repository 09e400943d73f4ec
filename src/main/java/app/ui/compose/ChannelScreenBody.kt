@file:JvmName("ChannelScreensKt")
@file:JvmMultifileClass

package app.ui.compose

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.ChatBubbleOutline
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.channelpost.ChannelDetails
import app.channelpost.ChannelFilter
import app.channelpost.ChannelPostMeta
import app.miniapp.ui.ComposeContent2
import app.theme.ThemeColorSchemes
import app.theme.ThemeColors
import su.garrotec.viewmodel.ChannelPost
import su.garrotec.viewmodel.GarrotecViewModel

/*
 * The first commit's ChannelScreen, ChannelPostCard, ChannelPostActionButton and ChannelPostComposer
 * (GarrotecChannelScreens.kt), written as the composables that create the states their pieces take
 * and call them in the order of the pieces' trace lines.
 */

/**
 * The open channel ([GarrotecViewModel.currentChannel]): a bar with back, search and the post order
 * menu (DropdownMenuContent 0), then one list: the header card (ChannelScreenItem), the rooms
 * (ChannelGroupsContent 1), the post composer for those who may post, the posts (or the empty
 * card, ChannelHeaderItem2) and the closing spacer (SpacerItemLambda).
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
    val draft = remember(channel.channelId) { EditorState() }
    LaunchedEffect(channel.channelId) {
        vm.loadChannelPosts(channel.channelId)
        vm.loadChannelGroups(channel.channelId)
    }
    val canManage = canManage(vm.publicKey, channel)
    val canPost = canManage || !channel.postsOnlyOwner
    val query = searchQuery.value.trim()
    val posts = vm.currentChannelPosts
        .filter { query.isEmpty() || it.text.contains(query, true) }
        .let { list -> if (oldestFirst.value) list.sortedBy { it.seq } else list.sortedByDescending { it.seq } }
    Column(Modifier.fillMaxSize().background(palette.background)) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад", tint = palette.text) }
            Text(channel.title, color = palette.text, fontSize = 18.sp, fontWeight = FontWeight.SemiBold,
                maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
            IconButton(onClick = { searchOpen.value = !searchOpen.value }) { Icon(Icons.Default.Search, "Поиск", tint = palette.text) }
            Box {
                IconButton(onClick = { sortMenuOpen.value = true }) { Icon(Icons.AutoMirrored.Filled.Sort, "Порядок", tint = palette.text) }
                DropdownMenu(expanded = sortMenuOpen.value, onDismissRequest = { sortMenuOpen.value = false }) {
                    DropdownMenuContent(0, oldestFirst, sortMenuOpen)(this)
                }
            }
        }
        if (searchOpen.value) {
            OutlinedTextField(
                value = searchQuery.value,
                onValueChange = { searchQuery.value = it },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                singleLine = true,
                leadingIcon = { ChannelSearchIconLambda.INSTANCE.invoke(currentComposer, 0) },
                trailingIcon = {
                    if (searchQuery.value.isNotBlank()) {
                        IconButton(onClick = { searchQuery.value = "" }) { ClearSearchIcon().invoke(currentComposer, 0) }
                    }
                },
            )
        }
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item(key = "header") {
                ChannelScreenItem(channel, vm, palette, true, clipboard, channel.description, qrOpen, detailsOpen)(this, currentComposer, 0)
            }
            item(key = "groups") {
                ChannelGroupsContent(vm, palette, canManage, createGroupOpen, openRoom, editGroup)(this, currentComposer, 0)
            }
            if (canPost) {
                item(key = "composer") {
                    ChannelPostComposer(vm, colors, draft) { ChannelLoadingLambda(draft, colors, vm, 0)(currentComposer, 0) }
                }
            }
            if (posts.isEmpty()) {
                item(key = "empty") { ChannelHeaderItem2(palette, canManage, searchQuery)(this, currentComposer, 0) }
            }
            items(posts, key = { it.postId }) { post ->
                ChannelPostCard(vm, post, palette, colors, canManage || post.authorPk == vm.publicKey)
            }
            item(key = "end") { SpacerItemLambda.INSTANCE(this, currentComposer, 0) }
        }
    }
    if (detailsOpen.value) {
        AlertDialog(
            onDismissRequest = { detailsOpen.value = false },
            confirmButton = { TextButton(onClick = { detailsOpen.value = false }) { Text("Закрыть") } },
            title = { Text(channel.title) },
            text = { Text(channel.description) },
        )
    }
    if (qrOpen.value) {
        InviteQrDialog(channel.title, "QR-приглашение в канал", "chatapp://channel/" + channel.inviteCode, colors,
            "Ссылка канала скопирована", "Пригласить в канал") { qrOpen.value = false }
    }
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
    val shape = RoundedCornerShape(18.dp)
    Column(
        Modifier.fillMaxWidth().background(palette.surface.copy(alpha = 0.7f), shape)
            .border(1.dp, palette.accent.copy(alpha = 0.25f), shape).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(post.section?.title ?: post.style.title, color = palette.textMuted, fontSize = 12.sp, modifier = Modifier.weight(1f))
            Box {
                IconButton(onClick = { menuOpen.value = true }) { Icon(Icons.Default.MoreVert, "Действия", tint = palette.textMuted) }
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
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            ChannelPostActionButton(post.likedByMe, palette, if (post.likedByMe) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                if (post.likesCount > 0) post.likesCount.toString() else "") { vm.likePost(post.postId) }
            ChannelPostActionButton(false, palette, Icons.Default.ChatBubbleOutline,
                if (post.commentCount > 0) post.commentCount.toString() else "") { vm.loadComments(post.postId) }
        }
    }
    if (deleteOpen.value == true) {
        AlertDialog(
            onDismissRequest = { deleteOpen.value = false },
            icon = { DeleteIconLambda2().invoke(currentComposer, 0) },
            title = { Text("Удалить публикацию?") },
            text = { ComposeContent2(post, 2).invoke(currentComposer, 0) },
            confirmButton = { DialogTextButtonLambda(deleteOpen) { vm.deletePost(post.postId) }.invoke(currentComposer, 0) },
            dismissButton = { TextButton(onClick = { deleteOpen.value = false }) { Text("Закрыть") } },
        )
    }
}

/** A post's action: [icon] and [label] (ChannelPostActionButtonContent), lit while [active]. */
@Composable
fun ChannelPostActionButton(active: Boolean, palette: AppTheme.ChannelPalette, icon: ImageVector, label: String, onClick: () -> Unit) {
    TextButton(onClick = onClick) { ChannelPostActionButtonContent(active, palette, icon, label)(currentComposer, 0) }
}

/**
 * The post composer: the text, the post's look (ComposeContent2 3) and section (ComposeContent2 4),
 * the media buttons (ChannelPostButtons), what [content] shows of the attached file, and «Опубликовать»,
 * which sends through [PostPublisher] (publishPostWithMedia).
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ChannelPostComposer(vm: GarrotecViewModel, colors: ThemeColors, draft: EditorState, content: @Composable () -> Unit) {
    val text = remember { mutableStateOf("") }
    val style = remember { mutableStateOf(ChannelDetails.DEFAULT) }
    val section = remember { mutableStateOf<ChannelFilter?>(null) }
    val imageBytes = remember { mutableStateOf<ByteArray?>(null) }
    val videoUri = remember { mutableStateOf<Uri?>(null) }
    val coverBytes = remember { mutableStateOf<ByteArray?>(null) }
    val busy = remember { mutableStateOf<Any?>(false) }
    val publisher = remember(vm, draft) { PostPublisher(vm, draft, imageBytes, videoUri, coverBytes, busy, 0) }
    val context = androidx.compose.ui.platform.LocalContext.current
    fun readBytes(uri: Uri?): ByteArray? = uri?.let { runCatching { context.contentResolver.openInputStream(it)?.use { s -> s.readBytes() } }.getOrNull() }
    val photoLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> readBytes(uri)?.let { imageBytes.value = it } }
    val videoLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> if (uri != null) videoUri.value = uri }
    val coverLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> readBytes(uri)?.let { coverBytes.value = it } }
    val fileLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> if (uri != null) draft.selectedItem.value = uri }
    Column(
        Modifier.fillMaxWidth().background(colors.surface.copy(alpha = 0.7f), RoundedCornerShape(18.dp)).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        OutlinedTextField(text.value, { text.value = it }, Modifier.fillMaxWidth(), placeholder = { Text("Новая публикация") }, minLines = 2)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            for (option in ChannelDetails.entries) {
                FilterChip(style.value == option, { style.value = option }, { ComposeContent2(option, 3).invoke(currentComposer, 0) })
            }
        }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            for (option in listOf<ChannelFilter?>(null) + ChannelFilter.entries.drop(3)) {
                FilterChip(section.value == option, { section.value = option }, { ComposeContent2(option, 4).invoke(currentComposer, 0) })
            }
        }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            ChannelPostButtons(vm.channelLoading, { photoLauncher.launch("image/*") }, { videoLauncher.launch("video/*") }, null,
                fileLauncher, { coverLauncher.launch("image/*") }, busy, colors)
        }
        content()
        Button(
            onClick = {
                busy.value = true
                publisher(text.value.trim(), ChannelPostMeta(style = style.value, section = section.value), { ok: Any? ->
                    busy.value = false
                    if (ok == true) text.value = ""
                })
            },
            enabled = busy.value != true && (text.value.isNotBlank() || draft.selectedItem.value != null),
            modifier = Modifier.align(Alignment.End),
        ) { Text("Опубликовать") }
    }
}
