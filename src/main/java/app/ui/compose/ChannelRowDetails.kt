/*
 * Draws a channel's card in the list and the parts of an open channel: the card's quick post
 * preview, the header card, a media tile and the channel photos editor. ChannelListRowCard is the
 * list entry. A tap opens the channel, a long press toggles selection, and while the card is
 * selected it animates in ChatReplyBannerContent. channelRowDetails reads the view model's
 * currently open channel and its posts to choose between a spinner, an empty note and up to three
 * post previews. channelHeaderCard and channelLiveMetaIn take an explicit Composer, open a restart
 * group and register a restart lambda with the same arguments, so that group can recompose on its
 * own. Pictures are loaded through the view model, and a picked photo is read off the main thread
 * before it is saved on it.
 */
package app.ui.compose

import kotlinx.coroutines.launch
import ui.chat.composableCast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.garrotec.payment.TrustLookup
import app.garrotec.payment.TrustUtils
import app.theme.ThemeAccents
import ui.chat.ChatReplyBannerContent
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.ChannelPost
import su.garrotec.viewmodel.GarrotecViewModel

/** Parts of the channel screens that are reached as `ChannelScreens.x`. */
object ChannelScreens {

    /**
     * The quick preview unfolded under a channel's row in the list: the newest posts of [channel]
     * (up to three, once the view model has it open and its posts loaded) and «Открыть канал»,
     * which runs [onOpen]. Runs in [composer]'s group.
     */
    @JvmStatic
    fun channelRowDetails(
        viewModel: GarrotecViewModel,
        channel: Channel,
        accents: ThemeAccents,
        onOpen: () -> Unit,
        composer: Composer,
        changed: Int,
    ) {
        composer.emit {
            // The view model holds posts only for the channel it has open, so any other channel
            // gets an empty list.
            val isOpen = viewModel.currentChannel?.channelId == channel.channelId
            val posts = if (isOpen) viewModel.currentChannelPosts else emptyList()
            // This is a spinner rule. For example, with "c1" open, no posts, and
            // channelPostsLoadedFor "c1", loading is false and the empty note shows. If
            // channelPostsLoadedFor were "c0", the spinner would stay.
            val loading = !isOpen || (posts.isEmpty() && viewModel.channelPostsLoadedFor != channel.channelId)
            Column(
                modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Loading is tested first, so an empty list that has not loaded yet never shows
                // the "no posts" note.
                when {
                    loading -> Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(16.dp),
                            color = accents.getPrimaryState(),
                            strokeWidth = 2.dp,
                        )
                        Spacer(Modifier.width(8.dp))
                        Text("Загрузка постов…", color = accents.textMuted, fontSize = 13.sp)
                    }
                    // This is reached only once posts have loaded for this very channel and none
                    // came back.
                    posts.isEmpty() -> Text("В канале пока нет постов", color = accents.textMuted, fontSize = 13.sp)
                    else -> posts.take(3).forEach { post ->
                        Text(
                            text = previewText(post),
                            color = accents.textPrimary,
                            fontSize = 13.sp,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(10.dp))
                                .background(accents.surface.copy(alpha = 0.7f))
                                .padding(horizontal = 10.dp, vertical = 6.dp),
                        )
                    }
                }
                // The open button is shown in all three states, so the channel can be opened even
                // while its posts load.
                TextButton(onClick = onOpen) {
                    Text("Открыть канал", color = accents.getPrimaryState(), fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }

    /**
     * The head of the open channel: avatar, title, my [role] and the number of posts; «Ссылка» runs [onCopy]
     * (copies the invite link), the QR icon [onDetails] when the channel has an invite link (its QR dialog),
     * «Подробнее» [onMenu] (the channel's profile). While not [enabled] the link and QR actions are inert. Runs in [composer]'s restart group,
     * whose restart lambda is ChannelHeaderContent.
     */
    @JvmStatic
    fun channelHeaderCard(
        channel: Channel,
        viewModel: GarrotecViewModel,
        palette: AppTheme.ChannelPalette,
        enabled: Boolean,
        role: String,
        postCount: Int,
        onMenu: () -> Unit,
        onCopy: () -> Unit,
        onDetails: (() -> Unit)?,
        composer: Composer,
        changed: Int,
    ) {
        // The restart group opened here must be closed by endRestartGroup below. Everything the
        // card draws is emitted inside it.
        val restart = composer.startRestartGroup(-1493528761)
        restart.emit {
            val shape = RoundedCornerShape(20.dp)
            Column(
                Modifier.fillMaxWidth().clip(shape)
                    .background(palette.surface.copy(alpha = 0.7f))
                    .border(1.dp, palette.accent.copy(alpha = 0.3f), shape)
                    .padding(14.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The avatar uses the first avatar id, or "" when there is none. Its letter is
                    // the title's first character uppercased, falling back to "К" when the title
                    // is empty.
                    glowAvatar(viewModel, channel.avatarIds.firstOrNull().orEmpty(), channel.title.take(1).uppercase().ifEmpty { "К" }, palette, 52.dp)
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        Text(channel.title, color = palette.text, fontSize = 18.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        // Only "owner" and "admin" get their own wording. An empty role adds
                        // nothing, and any other string, unknown values included, reads as
                        // subscriber.
                        val roleText = when (role) { "owner" -> "Вы владелец"; "admin" -> "Вы администратор"; "" -> ""; else -> "Вы подписчик" }
                        // Blank parts are dropped before joining. For example, 10 subscribers, 3
                        // posts and role "" give "Подписчиков: 10 · постов: 3".
                        Text(
                            listOf("Подписчиков: ${channel.subsCount}", "постов: $postCount", roleText).filter { it.isNotBlank() }.joinToString(" · "),
                            color = palette.textMuted, fontSize = 12.sp,
                        )
                    }
                    // The link and the channel's QR (ChannelHeaderCard's two icon pieces).
                    IconButton(onClick = onCopy, enabled = enabled) { CopyLinkIconContent(palette).invoke(currentComposer, 0) }
                    // The QR button exists only when onDetails is non-null. Both icon buttons are
                    // disabled while enabled is false, but the «Подробнее» button below never is.
                    if (onDetails != null) IconButton(onClick = onDetails, enabled = enabled) { QrCodeIconContent2(palette).invoke(currentComposer, 0) }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(onClick = onMenu) { Text("Подробнее", color = palette.accent) }
                }
            }
        }
        // endRestartGroup returns null when the group read no state. Otherwise the scope is given
        // a lambda that calls the card again with the same arguments and changed flags.
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(ChannelHeaderContent(channel, viewModel, palette, enabled, role, postCount, onMenu, onCopy, onDetails, changed) as (Composer, Int) -> Unit)
    }

    /**
     * A picture or video of a channel (or of one of its rooms, [inRoom]): loads [mediaId]
     * (encryption [e2eeVersion], [kind] as the server names it) for [channelId] and shows it; a
     * tap hands the id to [onOpen].
     */
    @JvmStatic
    @Composable
    fun channelMediaContent(
        viewModel: GarrotecViewModel,
        mediaId: String,
        e2eeVersion: Int,
        palette: AppTheme.ChannelPalette,
        inRoom: Boolean,
        modifier: Modifier? = null,
        kind: String,
        channelId: String?,
        onOpen: (String) -> Unit,
    ) {
        // Any kind containing "video", such as "video/mp4", takes the video path.
        val isVideo = kind.contains("video")
        // A video's preview frame comes through ChannelVideoFrameProducer (its state holds the kind).
        val kindState = androidx.compose.runtime.rememberUpdatedState<Any?>(kind)
        // produceState restarts its loader when mediaId, e2eeVersion or kind changes, but
        // channelId is not a key. Video frames come from ChannelVideoFrameProducer, and images are
        // set from loadChannelPostBitmap with channelId or "". The value stays null until a bitmap
        // arrives.
        val bitmap = androidx.compose.runtime.produceState<Any?>(null, mediaId, e2eeVersion, kind) {
            if (isVideo) with(ChannelVideoFrameProducer(viewModel, mediaId, e2eeVersion, "", kindState)) { run() }
            else value = viewModel.loadChannelPostBitmap(mediaId, e2eeVersion, kind, channelId.orEmpty())
        }.value as android.graphics.Bitmap?
        val shape = RoundedCornerShape(if (inRoom) 12.dp else 16.dp)
        // The caller's modifier, if any, is extended. The tile is 200 dp high in a room and 260 dp
        // elsewhere, and a tap anywhere hands mediaId to onOpen.
        Box(
            (modifier ?: Modifier).fillMaxWidth().height(if (inRoom) 200.dp else 260.dp).clip(shape)
                .background(palette.surface.copy(alpha = 0.6f))
                .combinedClickable(onClick = { onOpen(mediaId) }),
            contentAlignment = Alignment.Center,
        ) {
            // Until a bitmap is set, and also when the loader leaves it null, the tile shows a
            // spinner.
            if (bitmap != null) {
                androidx.compose.foundation.Image(
                    bitmap.asImageBitmap(), contentDescription = null,
                    modifier = Modifier.fillMaxWidth(), contentScale = ContentScale.Crop,
                )
            } else {
                CircularProgressIndicator(Modifier.size(22.dp), color = palette.accent, strokeWidth = 2.dp)
            }
            // The play icon is drawn over either the spinner or the frame, so a video is marked
            // before its preview exists.
            if (isVideo) {
                Icon(Icons.Default.PlayArrow, contentDescription = "Видео", tint = Color.White, modifier = Modifier.size(40.dp))
            }
        }
    }

    /**
     * The channel's pictures (the first is its avatar): each can be removed; «Добавить фото» reads
     * a picked photo and adds it (ChannelAvatarSaver); «Готово» runs [onDone]. Its restart lambda
     * is ChannelActionContent 1. (What this dialog held is a guess from its sibling, the cover dialog.)
     */
    @JvmStatic
    @Composable
    fun channelDialogContent(
        viewModel: GarrotecViewModel,
        channel: Channel,
        palette: AppTheme.ChannelPalette,
        onDone: () -> Unit,
    ) {
        // This holds the id being removed, or null. While any removal runs, every remove button is
        // disabled, and the view model's completion callback clears it.
        val removing = remember { mutableStateOf<String?>(null) }
        val context = androidx.compose.ui.platform.LocalContext.current
        val scope = androidx.compose.runtime.rememberCoroutineScope()
        // A cancelled pick returns a null Uri and does nothing. The stream is read on the IO
        // dispatcher, and any read failure becomes null bytes through runCatching. Saving then
        // switches back to Main, where the view model is touched.
        val pickPhoto = androidx.activity.compose.rememberLauncherForActivityResult(androidx.activity.result.contract.ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) scope.launch(kotlinx.coroutines.Dispatchers.IO) {
                val bytes = runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
                kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) { ChannelAvatarSaver(bytes, viewModel).save() }
            }
        }
        Column(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(palette.surface).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text("Фото канала", color = palette.text, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            // With no ids, the loop below draws nothing, so this note is the only content.
            if (channel.avatarIds.isEmpty()) Text("Фото пока нет", color = palette.textMuted, fontSize = 13.sp)
            channel.avatarIds.forEachIndexed { index, id ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    glowAvatar(viewModel, id, channel.title.take(1).uppercase().ifEmpty { "К" }, palette, 40.dp)
                    Spacer(Modifier.width(10.dp))
                    // Index 0 is the main photo, and the rest are numbered from 2. For example,
                    // index 1 reads "Фото 2".
                    Text(if (index == 0) "Основное" else "Фото ${index + 1}", color = palette.text, modifier = Modifier.weight(1f))
                    TextButton(
                        onClick = { removing.value = id; viewModel.removeChannelAvatar(id) { removing.value = null } },
                        enabled = removing.value == null,
                    ) { Text(if (removing.value == id) "Удаляем…" else "Удалить", color = palette.textMuted) }
                }
            }
            Row(Modifier.align(Alignment.End)) {
                // Adding is blocked while the view model reports an avatar load in progress. The
                // picker is filtered to image MIME types.
                TextButton(onClick = { pickPhoto.launch("image/*") }, enabled = !viewModel.channelAvatarLoading) { Text("Добавить фото", color = palette.accent) }
                TextButton(onClick = onDone) { Text("Готово", color = palette.accent) }
            }
        }
    }

    /** One line for a post in the preview: its text, else what it carries. */
    private fun previewText(post: ChannelPost): String = when {
        // Order decides the line. A locked post never shows its text, and text wins over media, so
        // a post with both text and a video shows its text.
        post.e2eeLocked -> "🔒 Зашифрованный пост"
        post.text.isNotBlank() -> post.text
        post.videoId.isNotBlank() -> "🎬 Видео"
        post.imageId.isNotBlank() -> "📷 Фото"
        post.fileId.isNotBlank() -> "📎 Файл"
        else -> "Пост"
    }
}

/**
 * The card of one channel in the channels list (see ChannelListRow): avatar, title and
 * description, the badge row and a menu («Открыть канал», «Быстрый просмотр» / «Свернуть
 * просмотр»). A tap runs [onOpen] (the channel opens), a long press [onToggle]; while [selected] the quick preview
 * ([ChannelScreens.channelRowDetails]) is unfolded. [scale] scales the whole card (1 at rest).
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalLayoutApi::class)
@Composable
internal fun ChannelListRowCard(
    viewModel: GarrotecViewModel,
    channel: Channel,
    selected: Boolean,
    onToggle: () -> Unit,
    onOpen: () -> Unit,
    scale: Float,
) {
    // The palette is created once per card and kept across recompositions.
    val palette = remember { AppTheme.ChannelPalette() }
    val menuOpen = remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(18.dp)
    // The trust lookup counts as loaded when the key is present, even if its mark is null.
    val trustKey = TrustUtils.makeKey("channel", channel.channelId)
    val lookup = TrustLookup(loaded = viewModel.trustMarks.containsKey(trustKey), mark = viewModel.trustMarks[trustKey])
    // The card is read-only unless the current public key may manage the channel. The badges
    // receive this flag.
    val readOnly = !ChannelOwnership.canManage(viewModel.publicKey, channel)
    // The scale is applied before clip and border, so the whole card, outline included, grows or
    // shrinks. The click handler sits outside the last padding, so the padded area is tappable
    // too.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp)
            .graphicsLayer { scaleX = scale; scaleY = scale }
            .clip(shape)
            .background(if (selected) palette.accent.copy(alpha = 0.12f) else palette.surface.copy(alpha = 0.6f))
            .border(1.dp, palette.accent.copy(alpha = if (selected) 0.55f else 0.18f), shape)
            .combinedClickable(onClick = onOpen, onLongClick = onToggle)
            .padding(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            glowAvatar(viewModel, channel.avatarIds.firstOrNull().orEmpty(), channel.title.take(1).uppercase().ifEmpty { "К" }, palette, 44.dp)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    channel.title, color = palette.text, fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
                    maxLines = 1, overflow = TextOverflow.Ellipsis,
                )
                if (channel.description.isNotBlank()) {
                    Text(
                        channel.description, color = palette.textMuted, fontSize = 13.sp,
                        maxLines = 2, overflow = TextOverflow.Ellipsis,
                    )
                }
                // The last post's age, who is online and the category (ChannelLiveMeta), against a now that TimeTicker moves each minute.
                channelLiveMetaIn(channel, androidx.compose.runtime.produceState(System.currentTimeMillis() / 1000.0, producer = TimeTicker()).value, currentComposer, 0)
            }
            // The Box anchors the dropdown to the menu icon.
            Box {
                IconButton(onClick = { menuOpen.value = true }) {
                    ChannelMenuIconComposable()
                }
                // The menu's items receive menuOpen, so that choosing an item can close the menu.
                // They also receive the open and toggle actions, and the selection decides which
                // toggle label shows.
                DropdownMenu(
                    expanded = menuOpen.value, onDismissRequest = { menuOpen.value = false },
                    content = composableCast(ChannelScreenLambda(menuOpen, onOpen, onToggle, selected)),
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // The badges run in the FlowRow's scope, so they wrap onto new lines when the row is
            // full.
            ChannelBadges(channel, readOnly, viewModel, lookup).invoke(this, currentComposer, 0)
        }
        // The banner animates in and out with the selection.
        AnimatedVisibility(visible = selected) {
            ChatReplyBannerContent(viewModel, channel, ThemeAccents, onOpen).invoke(this, currentComposer, 0)
        }
    }
}

/** [ChannelLiveMeta] called with an explicit composer; its restart lambda is ChannelRatioLambda. */
fun channelLiveMetaIn(channel: Channel, nowSeconds: Double, composer: Composer, changed: Int) {
    // The group opened here is closed two lines below, and ChannelLiveMeta is emitted inside it.
    val restart = composer.startRestartGroup(-1468815766)
    restart.emit { ChannelLiveMeta(channel, nowSeconds) }
    // When recomposition is needed, ChannelRatioLambda re-runs the meta line with the same
    // channel, time and changed flags.
    @Suppress("UNCHECKED_CAST")
    restart.endRestartGroup()?.updateScope(ChannelRatioLambda(channel, nowSeconds, changed, 0) as (Composer, Int) -> Unit)
}
