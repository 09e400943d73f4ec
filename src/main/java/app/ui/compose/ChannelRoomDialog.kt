package app.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.AnimatedVisibility
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import su.garrotec.viewmodel.ChannelRoomMessage
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.filled.HideImage
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.ChannelPalette
import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.GarrotecViewModel

/** The channel room (group chat) dialog's shared pieces. */
object ChannelRoomDialog {
    /** Sets the room dialog's on/off state [state] (a sheet or menu being shown) to [value]. */
    @JvmStatic
    fun setStateFlag(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    /**
     * The room dialog's top bar (RoomHeader): back (ArrowBackIconContent), the room's avatar (a tap
     * shows it in [roomAvatarViewer], whose pick is [onPickAvatar]), its title and [chatSubtitle],
     * leaving the room ([onConfirmLeave], after a confirmation the caller shows) and the
     * "Действия группы" dropdown (MoreActionsIconContent, items ChannelMenuContent): the invite QR
     * ([onOpenInfo]), the room's bots ([onOpenMenu]), a new picture ([onPickAvatar]) and opening or
     * closing the discussion. Which callback each item takes is guessed from its icon.
     * Called with an explicit composer.
     */
    @JvmStatic
    fun roomHeader(
        viewModel: GarrotecViewModel,
        group: ChannelGroupChat,
        palette: ChannelPalette,
        onBack: Function0<*>,
        onOpenMenu: Function0<*>,
        onOpenInfo: Function0<*>,
        onPickAvatar: Function0<*>,
        onConfirmLeave: Function0<*>,
        composer: Composer,
        changed: Int,
        // Recomposed alone, the bar runs again with the same arguments (ChatScreenLambda2).
    ) = composer.restartable(-1583310210, ChatScreenLambda2(viewModel, group, palette, onBack, onOpenMenu, onOpenInfo, onPickAvatar, onConfirmLeave, changed) as (Composer, Int) -> Unit) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = { onBack.invoke() }) {
                ArrowBackIconContent(palette).invoke(currentComposer, 0)
            }
            val viewerOpen = remember { mutableStateOf(false) }
            roomAvatar(viewModel, group, palette, 40.dp) { viewerOpen.value = true }
            if (viewerOpen.value) {
                roomAvatarViewer(viewModel, group, palette, viewModel.channelGroupsManageable, { viewerOpen.value = false },
                    { onPickAvatar.invoke() }, ChannelGroupAction(viewModel, group, viewerOpen, 1) as () -> Unit, currentComposer, 0)
            }
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text(group.title, color = palette.text, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(chatSubtitle(group), color = palette.textMuted, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            IconButton(onClick = { onConfirmLeave.invoke() }) {
                Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = "Покинуть обсуждение", tint = palette.textMuted)
            }
            val menuExpanded = remember { mutableStateOf(false) }
            Box {
                IconButton(onClick = { menuExpanded.value = true }) {
                    MoreActionsIconContent(palette).invoke(currentComposer, 0)
                }
                DropdownMenu(expanded = menuExpanded.value, onDismissRequest = { menuExpanded.value = false }) {
                    @Suppress("UNCHECKED_CAST")
                    ChannelMenuContent(group, onOpenInfo as () -> Unit, viewModel, onOpenMenu as () -> Unit, onPickAvatar as () -> Unit, menuExpanded, palette)
                        .invoke(this, currentComposer, 0)
                }
            }
        }
    }

    /**
     * The line under a room's title: its channel, how many messages it has, and whether it is
     * closed for new messages.
     */
    @JvmStatic
    fun chatSubtitle(group: ChannelGroupChat): String {
        val parts = ArrayList<String>()
        if (group.channelTitle.isNotBlank()) parts += "Канал «" + group.channelTitle.trim() + "»"
        parts += app.emoji2.Plurals.ru("сообщение", group.messageCount.toLong(), "сообщения", "сообщений")
        if (group.closed) parts += "закрыто"
        return parts.joinToString(" · ")
    }

    /** A heading in the room's sheets ([title] in the channel's accent). Called with an explicit composer. */
    @JvmStatic
    fun roomTitle(title: String, palette: ChannelPalette, composer: Composer, changed: Int) = composer.restartable(1584110822, TitleWrapper(title, palette, changed, 0) as (Composer, Int) -> Unit) {
        Text(
            title,
            color = palette.accent,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
        )
    }

    /** A labelled value in the room's sheets: [label] dimmed above [value]. Called with an explicit composer. */
    @JvmStatic
    fun roomText(label: String, value: String, palette: ChannelPalette, composer: Composer, changed: Int) = composer.restartable(1584110823, TitledWrapper(label, value, palette, changed, 0) as (Composer, Int) -> Unit) {
        Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
            Text(label, color = palette.textMuted, fontSize = 12.sp)
            Text(value, color = palette.text, fontSize = 15.sp)
        }
    }

    /**
     * The author line above a room message: the author's name in [color] ("Вы" for own messages)
     * and the time the message was sent. Called with an explicit composer.
     */
    @JvmStatic
    @JvmName("roomAuthorLine")
    fun roomAuthorLine(message: ChannelRoomMessage, color: Color, composer: Composer, changed: Int) = composer.emit {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                if (message.isMine) "Вы" else message.authorName.ifBlank { "Участник" },
                color = color,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f, fill = false),
            )
            if (message.createdAt > 0.0) {
                Spacer(Modifier.width(6.dp))
                Text(
                    java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault()).format(java.util.Date((message.createdAt * 1000).toLong())),
                    color = Color.White.copy(alpha = 0.45f),
                    fontSize = 11.sp,
                )
            }
        }
    }

    /**
     * The round badge of a message author: the first letter of [name] on [color]; [outlined] rings
     * it in the channel's accent. Called with an explicit composer.
     */
    @JvmStatic
    @JvmName("roomAuthorCircle")
    fun roomAuthorCircle(name: String, color: Color, outlined: Boolean, palette: ChannelPalette, composer: Composer, changed: Int) =
        // Its restart lambda is ComposeInvokerB (kind 0).
        composer.restartable(-1402870134, ComposeInvokerB(name, color.value.toLong(), outlined, palette, changed) as (Composer, Int) -> Unit) {
        val base = Modifier.size(32.dp).clip(CircleShape).background(color)
        Box(
            if (outlined) base.border(2.dp, palette.accent, CircleShape) else base,
            contentAlignment = Alignment.Center,
        ) {
            Text(name.trim().take(1).uppercase().ifEmpty { "?" }, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
    }

    /**
     * The room's message field: the message being answered ([replyTo], cancelled with
     * [onCancelReply]), the emoji panel switch ([emojiPanelShown] toggled by [onToggleEmoji]),
     * attachments (photo, video) and inviting people in a "+" menu, the text field and the send
     * button, which turns into a spinner while [sending]. A closed room ([canWrite] false) takes no
     * text. Called with an explicit composer; [onPoll] (when given) opens the poll composer.
     */
    @JvmStatic
    @JvmOverloads
    fun roomComposer(
        colors: ChannelPalette,
        text: String,
        selectedMessage: ChannelRoomMessage?,
        canSend: Boolean,
        focused: Boolean,
        showInput: Boolean,
        focusRequester: FocusRequester,
        onFocusToggle: Function0<*>,
        onTextChanged: Function1<*, *>,
        onCancelSelection: Function0<*>,
        onSend: Function0<*>,
        onAttachPhoto: Function0<*>,
        onAttachVideo: Function0<*>,
        onInvite: Function0<*>,
        composer: Composer,
        changed: Int,
        changed1: Int,
        onPoll: Function0<*>? = null,
    ) = composer.emit {
        @Suppress("UNCHECKED_CAST")
        val setText = onTextChanged as (Any?) -> Any?
        val replyTo = selectedMessage
        val canWrite = canSend
        val sending = focused
        val emojiPanelShown = showInput
        val onToggleEmoji = onFocusToggle
        val onCancelReply = onCancelSelection
        val onPickPhoto = onAttachPhoto
        val onPickVideo = onAttachVideo
        Column(Modifier.fillMaxWidth().background(colors.surface.copy(alpha = 0.85f))) {
            // The message answered, in its banner (RoomMessageItem, ChannelRoomDialog.kt:1013); the
            // state keeps the last one while the banner slides away.
            val replyState = remember { mutableStateOf<ChannelRoomMessage?>(null) }
            if (replyTo != null) replyState.value = replyTo
            AnimatedVisibility(replyTo != null, content = RoomMessageItem(colors, replyState) { onCancelReply.invoke() } as @Composable AnimatedVisibilityScope.() -> Unit)
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                var menuOpen by remember { mutableStateOf(false) }
                Box {
                    IconButton(onClick = { menuOpen = true }, enabled = canWrite) {
                        Icon(Icons.Default.Add, contentDescription = "Вложение", tint = colors.accent)
                    }
                    DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                        DropdownMenuItem(
                            text = { Text("Фото") },
                            leadingIcon = RoomIconComposable(colors) as @Composable () -> Unit,
                            onClick = { menuOpen = false; onPickPhoto.invoke() },
                        )
                        DropdownMenuItem(
                            text = { Text("Видео") },
                            leadingIcon = RoomVideoIconLambda(colors) as @Composable () -> Unit,
                            onClick = { menuOpen = false; onPickVideo.invoke() },
                        )
                        if (onPoll != null) DropdownMenuItem(
                            text = { Text("Опрос") },
                            leadingIcon = PollIconLambda(colors) as @Composable () -> Unit,
                            onClick = { menuOpen = false; onPoll.invoke() },
                        )
                        DropdownMenuItem(
                            text = { Text("Пригласить") },
                            leadingIcon = { Icon(Icons.Default.PersonAdd, contentDescription = null) },
                            onClick = { menuOpen = false; onInvite.invoke() },
                        )
                    }
                }
                IconButton(onClick = { onToggleEmoji.invoke() }, enabled = canWrite) {
                    KeyboardEmojiIcon(emojiPanelShown).invoke(currentComposer, 0)
                }
                val shape = RoundedCornerShape(20.dp)
                Box(
                    Modifier.weight(1f).heightIn(min = 40.dp).clip(shape)
                        .background(Color.White.copy(alpha = 0.06f))
                        .border(1.dp, colors.outline.copy(alpha = 0.5f), shape)
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    BasicTextField(
                        value = text,
                        onValueChange = { setText(it) },
                        enabled = canWrite,
                        textStyle = TextStyle(color = colors.text, fontSize = 15.sp),
                        cursorBrush = SolidColor(colors.accent),
                        maxLines = 5,
                        modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
                        decorationBox = PlaceholderTextField(text) as @Composable (@Composable () -> Unit) -> Unit,
                    )
                }
                Spacer(Modifier.width(4.dp))
                if (sending) {
                    Box(Modifier.size(48.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(Modifier.size(22.dp), color = colors.accent, strokeWidth = 2.dp)
                    }
                } else {
                    IconButton(onClick = { onSend.invoke() }, enabled = canWrite && text.isNotBlank()) {
                        Icon(
                            Icons.AutoMirrored.Filled.Send,
                            contentDescription = "Отправить",
                            tint = if (canWrite && text.isNotBlank()) colors.accent else colors.textMuted,
                        )
                    }
                }
            }
        }
    }

    /**
     * The round avatar of room [group], [size] across: its photo once loaded, else the first letter
     * of its title on the channel's accent gradient. With [onClick] it is clickable.
     */
    /**
     * The placeholder of a room message whose picture is gone from the server: a muted pill with an
     * icon and "Медиа недоступно"; [compact] draws it smaller, for replies and previews. For the
     * callers that pass the composer themselves.
     */
    @JvmStatic
    fun roomMedia(message: ChannelRoomMessage, content: androidx.compose.runtime.internal.ComposableLambda, composer: Composer, changed: Int) =
        composer.restartable(1584110824, pelvivel.ComposableDispatcher(message, content, changed, 28) as (Composer, Int) -> Unit) {
            // A room message's picture or video ([content]) in its rounded frame.
            Box(Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))) { content.invoke(currentComposer, 0) }
        }

    /** One message of the room for holders of the app's [app.theme.ThemeColors] ([ChannelRoomScreens.roomMessageRow]). */
    @JvmStatic
    @Composable
    fun roomMessageRow(viewModel: su.garrotec.viewmodel.GarrotecViewModel, message: ChannelRoomMessage, colors: app.theme.ThemeColors, onOpenMedia: (String) -> Unit) =
        currentComposer.restartable(1584110825, pelvivel.ComposeSlotLambda(viewModel, message, colors, onOpenMedia, 0, 12) as (Composer, Int) -> Unit) {
            ChannelRoomScreens.roomMessageRow(viewModel, message, colors.toChannelPalette(), onOpenMedia)
        }

    @JvmStatic
    fun roomMediaGone(compact: Boolean, composer: androidx.compose.runtime.Composer, changed: Int) =
        composer.emit { RoomMediaGone(compact) }

    @Composable
    private fun RoomMediaGone(compact: Boolean) {
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(if (compact) 10.dp else 14.dp))
                .background(Color.White.copy(alpha = 0.06f))
                .padding(horizontal = if (compact) 8.dp else 12.dp, vertical = if (compact) 6.dp else 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Default.HideImage,
                contentDescription = null,
                tint = Color.White.copy(alpha = 0.5f),
                modifier = Modifier.size(if (compact) 16.dp else 20.dp),
            )
            Spacer(Modifier.size(if (compact) 6.dp else 8.dp))
            Text(
                "Медиа недоступно",
                color = Color.White.copy(alpha = 0.6f),
                fontSize = if (compact) 12.sp else 14.sp,
            )
        }
    }

    /**
     * The room's avatar opened large in a dialog ([RoomAvatarViewerContent] on a rounded surface):
     * [canEdit] offers changing ([onChange]) and removing ([onRemove]) it; [onClose] dismisses.
     * Called with an explicit composer.
     */
    @JvmStatic
    fun roomAvatarViewer(
        viewModel: GarrotecViewModel,
        group: ChannelGroupChat,
        palette: ChannelPalette,
        canEdit: Boolean,
        onClose: Function0<*>,
        onChange: Function0<*>,
        onRemove: Function0<*>,
        composer: Composer,
        changed: Int,
    ) = composer.emit {
        androidx.compose.ui.window.Dialog(onDismissRequest = { onClose.invoke() }) {
            // The surface of the viewer (AvatarViewerSurface) around RoomAvatarViewerContent.
            AvatarViewerSurface(palette, { onClose.invoke() }, { onChange.invoke() }, { onRemove.invoke() }, group, viewModel, canEdit)(currentComposer, 0)
        }
    }

    @JvmStatic
    @JvmName("roomAvatar")
    @Composable
    fun roomAvatar(
        viewModel: GarrotecViewModel,
        group: ChannelGroupChat,
        palette: ChannelPalette,
        size: Dp = 44.dp,
        onClick: (() -> Unit)? = null,
    ) = currentComposer.restartable(-1419623482, ChannelChatLambda(viewModel, group, palette, size.value, onClick, 0, 0) as (Composer, Int) -> Unit) {
        val bitmap: Bitmap? by produceState<Bitmap?>(null, group.groupId, group.avatarId) {
            AvatarBitmapProducer(group, viewModel)
        }
        val image = remember(bitmap) { bitmap?.asImageBitmap() }
        val base = Modifier
            .size(size)
            .clip(CircleShape)
            .background(Brush.linearGradient(listOf(palette.accent, palette.shade)))
        Box(
            modifier = if (onClick != null) base.clickable(onClick = onClick) else base,
            contentAlignment = Alignment.Center,
        ) {
            if (image != null) {
                Image(image, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            } else {
                Text(
                    group.title.trim().take(1).uppercase(),
                    color = Color.White,
                    fontSize = (size.value * 0.42f).sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }

    /**
     * The room's poll composer (RoomPollComposer, ChannelRoomDialog.kt:1112) in its own dialog: the
     * question, the options (two empty ones to start), cancel ([onDismiss]) and create ([onCreate]
     * gets the question and the options).
     */
    @JvmStatic
    @Composable
    fun roomPollComposer(colors: app.theme.ThemeColors, onDismiss: () -> Unit, onCreate: (String, List<String>) -> Unit) {
        val question = remember { mutableStateOf("") }
        val options = remember { mutableStateOf(listOf("", "")) }
        androidx.compose.ui.window.Dialog(onDismissRequest = onDismiss, content = androidx.compose.runtime.internal.rememberComposableLambda(-1170892725, true,
            pelvivel.ComposeScreenContent(colors.toChannelPalette(), question, options, onDismiss, onCreate, 1)) as @Composable () -> Unit)
    }

    /**
     * A poll in a room message: each option with its votes, mine marked; a tap on an option votes
     * for it (keyboard.ui.ActionLambda kind 2). Its restart lambda is app.chat.ui.ComposableSwitchLambda case 25.
     */
    @JvmStatic
    @Composable
    fun roomPoll(viewModel: GarrotecViewModel, message: ChannelRoomMessage, colors: app.theme.ThemeColors) =
        currentComposer.restartable(-1605342213, app.chat.ui.ComposableSwitchLambda(0, 25, viewModel, message, colors) as (Composer, Int) -> Unit) {
        Column {
            message.pollOptions.forEachIndexed { i, option ->
                val votes = message.pollVotes.getOrElse(i) { 0 }
                val mark = if (message.myVote == i) "✓ " else ""
                val vote = remember(message, i) { keyboard.ui.ActionLambda(viewModel, message, i, 2) as () -> Unit }
                Text("$mark$option — $votes", color = colors.muted, fontSize = 13.sp, modifier = Modifier.clickable(onClick = vote))
            }
        }
    }
}
