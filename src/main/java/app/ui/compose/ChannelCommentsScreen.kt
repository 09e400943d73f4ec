package app.ui.compose

import androidx.compose.runtime.NonRestartableComposable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.ui.focus.focusRequester
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.ChannelPalette
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.TextButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import app.theme.ThemeColors
import su.garrotec.viewmodel.ChannelComment
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The top bar of a post's comments: back ([onDismiss]), the title with the number of comments shown
 * ([count]) and a search button ([onOpenSearch]). While [searching], a search field under it holds
 * [query] ([onQueryChange] gets each edit) with a button that closes the search ([onCloseSearch]).
 * Colours come from the channel's [palette].
 */
@Composable
@NonRestartableComposable
fun commentsTopBar(
    palette: ChannelPalette,
    count: Int,
    searching: Boolean,
    query: String,
    onQueryChange: (String) -> Unit,
    onOpenSearch: () -> Unit,
    onCloseSearch: () -> Unit,
    onDismiss: () -> Unit,
    // Its restart lambda is SettingsRowContent.
) = currentComposer.restartable(-1461373520, SettingsRowContent(palette, count, searching, query, onQueryChange, onOpenSearch, onCloseSearch, onDismiss, 0) as (Composer, Int) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().background(palette.surface.copy(alpha = 0.85f)).padding(horizontal = 4.dp, vertical = 6.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onDismiss, content = ChatComposableLambdas.backArrowIcon as @Composable () -> Unit)
            Text(
                "Комментарии",
                color = palette.text,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f, fill = false),
            )
            Spacer(Modifier.width(8.dp))
            Text(count.toString(), color = palette.accent, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.weight(1f))
            if (!searching) {
                IconButton(onClick = onOpenSearch, content = ChatComposableLambdas.searchIcon as @Composable () -> Unit)
            }
        }
        if (searching) {
            OutlinedTextField(
                value = query,
                onValueChange = onQueryChange,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
                singleLine = true,
                placeholder = { Text("Поиск по комментариям", color = palette.textMuted) },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null, tint = palette.textMuted) },
                trailingIcon = {
                    IconButton(onClick = onCloseSearch, content = ChatComposableLambdas.clearIcon as @Composable () -> Unit)
                },
                shape = RoundedCornerShape(14.dp),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = palette.text,
                    unfocusedTextColor = palette.text,
                    focusedBorderColor = palette.accent,
                    unfocusedBorderColor = palette.outline,
                    cursorColor = palette.accent,
                ),
            )
        }
    }
}

/**
 * One comment of a post: the author's avatar, then the comment bubble
 * (CommentRowContent: the author, the text or a note while an encrypted comment can't be read yet,
 * the time and the reactions; a tap or long press opens its menu: copy, «Реакция» (the reaction
 * picker, [onCopy], as a tap on a reaction), and for own comments edit). «Ответить» under it runs
 * [onReply] when given; [onDelete] (the heart) is not offered by the bubble. A
 * [isHighlighted] comment (the one jumped to; [onReact] gets a tapped reply quote) has the
 * accent's border.
 */
@Composable
fun commentRow(
    viewModel: GarrotecViewModel,
    comment: ChannelComment,
    palette: ChannelPalette,
    isOwn: Boolean,
    isHighlighted: Boolean,
    onReply: (() -> Unit)?,
    onDelete: () -> Unit,
    onCopy: () -> Unit,
    onReact: (Any?) -> Unit,
    modifier: Modifier,
) {
    val clipboard = androidx.compose.ui.platform.LocalClipboardManager.current
    val menuOpen = remember { androidx.compose.runtime.mutableStateOf(false) }
    val borderColor = androidx.compose.animation.animateColorAsState(if (isHighlighted) palette.accent else Color.Transparent, label = "comment-highlight")
    val colors = remember(palette) { palette.toThemeColors() }
    Row(modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp)) {
        commentAvatarIn(viewModel, comment, palette.accent, palette, 36.dp, currentComposer, 0)
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            CommentRowContent(
                false, RoundedCornerShape(18.dp), isHighlighted, comment, colors, menuOpen, false, borderColor, null, onReact, null,
                if (comment.e2eeLocked) "Зашифрованный комментарий" else comment.text, onCopy, false,
                if (isOwn) palette.accent else palette.text,
                // «Изменить»: the view model has no comment editing, so it does nothing.
                if (comment.createdAt.isBlank()) "" else formatTimeOfDay(comment.createdAt), {}, clipboard,
            )
            if (onReply != null) TextButton(onClick = onReply) { Text("Ответить", color = palette.accent, fontSize = 12.sp) }
        }
    }
}

/** The comment row, called with an explicit composer (the comment list's items); its restart lambda is ChannelCommentComposable. */
@JvmName("commentRowIn")
fun commentRow(
    viewModel: GarrotecViewModel, comment: ChannelComment, palette: ChannelPalette, isOwn: Boolean, isHighlighted: Boolean,
    onReply: (() -> Unit)?, onDelete: () -> Unit, onCopy: () -> Unit, onReact: (Any?) -> Unit, modifier: Modifier, composer: Composer, changed: Int,
) {
    val restart = composer.startRestartGroup(1534204541)
    restart.emit { commentRow(viewModel, comment, palette, isOwn, isHighlighted, onReply, onDelete, onCopy, onReact, modifier) }
    @Suppress("UNCHECKED_CAST")
    restart.endRestartGroup()?.updateScope(ChannelCommentComposable(viewModel, comment, palette, isOwn, isHighlighted, onReply, onDelete, onCopy, onReact, modifier, changed) as (Composer, Int) -> Unit)
}

/**
 * The round avatar of a comment's author: the author's first avatar photo when the viewmodel has it
 * cached, otherwise the first letter of the name on [color].
 */
@JvmName("commentAvatar")
@Composable
fun commentAvatar(viewModel: GarrotecViewModel, comment: ChannelComment, color: Color, palette: ChannelPalette, size: Dp) {
    val producer = remember(comment, viewModel) { AuthorAvatarProducer(comment, viewModel) }
    val avatarId: String? by produceState<String?>(null, comment.authorPk) { producer.produce(this) }
    val bitmap: Bitmap? by produceState<Bitmap?>(null, avatarId, LoadAvatarBitmap(avatarId.orEmpty(), viewModel))
    val image = remember(bitmap) { bitmap?.asImageBitmap() }
    Box(
        modifier = Modifier.size(size).clip(CircleShape).background(color.copy(alpha = 0.35f)).border(1.dp, palette.outline, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        if (image != null) {
            Image(image, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        } else {
            Text(
                comment.authorName.trim().take(1).uppercase().ifEmpty { "?" },
                color = Color.White,
                fontSize = (size.value * 0.42f).sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/** [commentAvatar] called with an explicit composer; its restart lambda is ChannelCommentContent. */
fun commentAvatarIn(viewModel: GarrotecViewModel, comment: ChannelComment, color: Color, palette: ChannelPalette, size: Dp, composer: Composer, changed: Int) {
    val restart = composer.startRestartGroup(-1911540383)
    restart.emit { commentAvatar(viewModel, comment, color, palette, size) }
    @Suppress("UNCHECKED_CAST")
    restart.endRestartGroup()?.updateScope(ChannelCommentContent(viewModel, comment, color.value.toLong(), palette, size.value, changed) as (Composer, Int) -> Unit)
}

/** The bar above the comment field while replying to [target]: whom and what; a tap jumps to it. */
@Composable
fun CommentReplyBar(target: ChannelComment, palette: ChannelPalette, onCancelReply: () -> Unit, onJumpToParent: () -> Unit) =
    CommentReplyBar(target, palette.toThemeColors(), onCancelReply, onJumpToParent)

/** The same reply bar in a theme's colours. */
@Composable
fun CommentReplyBar(target: ChannelComment, theme: ThemeColors, onCancelReply: () -> Unit, onJumpToParent: () -> Unit) =
    currentComposer.restartable(-1277463035, ChannelCommentLambda(target, theme, onCancelReply, onJumpToParent, 0, 0) as (Composer, Int) -> Unit) { commentTargetBar("Ответ: " + target.authorName, target, Icons.AutoMirrored.Filled.Reply, theme.accent, theme.surface, theme.text, theme.muted, onCancelReply, onJumpToParent) }

/** The bar above the comment field while editing own comment [target]; a tap jumps to it. */
@Composable
fun CommentEditBar(target: ChannelComment, theme: ThemeColors, onCancelEdit: () -> Unit, onJumpToTarget: () -> Unit) =
    currentComposer.restartable(1433262771, ChannelCommentLambda(target, theme, onCancelEdit, onJumpToTarget, 0, 1) as (Composer, Int) -> Unit) { commentTargetBar("Редактирование", target, Icons.Default.Edit, theme.accent, theme.surface, theme.text, theme.muted, onCancelEdit, onJumpToTarget) }

@Composable
private fun commentTargetBar(
    title: String,
    target: ChannelComment,
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    accent: Color,
    surface: Color,
    text: Color,
    muted: Color,
    onCancel: () -> Unit,
    onJump: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(surface.copy(alpha = 0.9f))
            .clickable(onClick = onJump)
            .padding(start = 12.dp, top = 6.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, tint = accent, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        Box(Modifier.width(3.dp).size(width = 3.dp, height = 32.dp).background(accent))
        Spacer(Modifier.width(8.dp))
        Column(Modifier.weight(1f)) {
            Text(title, color = accent, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(
                if (target.e2eeLocked) "Зашифрованный комментарий" else target.text,
                color = muted,
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        IconButton(onClick = onCancel) {
            Icon(Icons.Default.Close, contentDescription = "Отменить", tint = text)
        }
    }
}

/**
 * The comment list's empty state: an invitation to write the first comment, or, when comments are
 * off for the post ([commentsEnabled] false), a note saying so. Called with an explicit composer.
 */
fun showCommentsEmpty(theme: ThemeColors, commentsEnabled: Boolean, composer: Composer, changed: Int) =
    composer.emit { commentsEmptyState(commentsEnabled, theme.text, theme.muted) }

/** The same empty state in a channel's colours. */
fun showCommentsEmpty(palette: ChannelPalette, commentsEnabled: Boolean, composer: Composer, changed: Int) =
    composer.emit { commentsEmptyState(commentsEnabled, palette.text, palette.textMuted) }

/** Sets a flag of the comment screen (a panel or bar shown or hidden) to [value]. */
fun updateState(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/** What a comment search that matched nothing shows: the query that found nothing. */
fun showCommentsNothingFound(composer: Composer, changed: Int, query: String) =
    composer.emit {
        Column(Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(Icons.Default.Search, contentDescription = null, tint = Color.White.copy(alpha = 0.45f), modifier = Modifier.size(36.dp))
            Spacer(Modifier.size(10.dp))
            Text("Ничего не найдено", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.size(4.dp))
            Text(
                "По запросу «" + query.trim() + "» комментариев нет",
                color = Color.White.copy(alpha = 0.6f),
                fontSize = 13.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }

@Composable
private fun commentsEmptyState(commentsEnabled: Boolean, text: Color, muted: Color) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            if (commentsEnabled) "Комментариев пока нет" else "Комментарии отключены",
            color = text,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.size(4.dp))
        Text(
            if (commentsEnabled) "Напишите первый комментарий" else "Автор канала закрыл обсуждение этого поста",
            color = muted,
            fontSize = 13.sp,
        )
    }
}

/**
 * The comment field under a post's comments: a button that switches between the emoji panel and
 * the keyboard ([onTogglePanel]; [panelOpen] tells which icon it shows), the text [value] focused
 * through [focusRequester] ([onValueChange] gets each edit) and a send button ([onSend]) that shows
 * a spinner while [sending]. Called with an explicit composer.
 */
fun CommentComposer(
    theme: ThemeColors,
    value: androidx.compose.ui.text.input.TextFieldValue,
    onValueChange: (androidx.compose.ui.text.input.TextFieldValue) -> Unit,
    sending: Boolean,
    panelOpen: Boolean,
    focusRequester: androidx.compose.ui.focus.FocusRequester,
    onTogglePanel: () -> Unit,
    onSend: () -> Unit,
    composer: Composer,
    changed: Int,
) = composer.emit {
    commentComposerBar(theme.surface, theme.accent, theme.text, theme.muted, value, onValueChange, sending, panelOpen, focusRequester, onTogglePanel, onSend)
}

/** The same comment field in a channel's colours. */
fun CommentComposer(
    palette: ChannelPalette,
    value: androidx.compose.ui.text.input.TextFieldValue,
    onValueChange: (androidx.compose.ui.text.input.TextFieldValue) -> Unit,
    sending: Boolean,
    panelOpen: Boolean,
    focusRequester: androidx.compose.ui.focus.FocusRequester,
    onTogglePanel: () -> Unit,
    onSend: () -> Unit,
    composer: Composer,
    changed: Int,
) = composer.emit {
    commentComposerBar(palette.surface, palette.accent, palette.text, palette.textMuted, value, onValueChange, sending, panelOpen, focusRequester, onTogglePanel, onSend)
}

@Composable
private fun commentComposerBar(
    surface: Color,
    accent: Color,
    text: Color,
    muted: Color,
    value: androidx.compose.ui.text.input.TextFieldValue,
    onValueChange: (androidx.compose.ui.text.input.TextFieldValue) -> Unit,
    sending: Boolean,
    panelOpen: Boolean,
    focusRequester: androidx.compose.ui.focus.FocusRequester,
    onTogglePanel: () -> Unit,
    onSend: () -> Unit,
) {
    Row(
        Modifier.fillMaxWidth().background(surface.copy(alpha = 0.92f)).padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onTogglePanel, content = CommentInputIcon(panelOpen))
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f).focusRequester(focusRequester),
            placeholder = { Text("Комментарий…", color = muted) },
            maxLines = 5,
            shape = RoundedCornerShape(20.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = text,
                unfocusedTextColor = text,
                cursorColor = accent,
                focusedBorderColor = accent.copy(alpha = 0.6f),
                unfocusedBorderColor = muted.copy(alpha = 0.3f),
            ),
        )
        Spacer(Modifier.width(4.dp))
        val canSend = !sending && value.text.isNotBlank()
        IconButton(onClick = onSend, enabled = canSend) {
            if (sending) {
                androidx.compose.material3.CircularProgressIndicator(Modifier.size(20.dp), color = accent, strokeWidth = 2.dp)
            } else {
                Icon(
                    Icons.AutoMirrored.Filled.Send,
                    contentDescription = "Отправить",
                    tint = if (canSend) accent else muted.copy(alpha = 0.5f),
                )
            }
        }
    }
}

/** The emoji panel of the comment field: the emoji groups in rows; a tap hands the emoji to [onEmoji]. */
@Composable
fun CommentEmojiPanel(palette: ThemeColors, onEmoji: (String) -> Unit) = commentEmojiGrid(palette.surface, onEmoji)

/** The same emoji panel in a channel's colours. */
@Composable
fun CommentEmojiPanel(palette: ChannelPalette, onEmoji: (String) -> Unit) = commentEmojiGrid(palette.surface, onEmoji)

/** [CommentEmojiPanel] called with an explicit composer; its restart lambda is ComposableDispatch (0). */
fun commentEmojiPanelIn(palette: ChannelPalette, onEmoji: (String) -> Unit, composer: Composer, changed: Int) {
    val restart = composer.startRestartGroup(-1255498414)
    restart.emit { CommentEmojiPanel(palette, onEmoji) }
    @Suppress("UNCHECKED_CAST")
    restart.endRestartGroup()?.updateScope(ComposableDispatch(palette, onEmoji, changed, 0) as (Composer, Int) -> Unit)
}

@Composable
private fun commentEmojiGrid(surface: Color, onEmoji: (String) -> Unit) {
    androidx.compose.foundation.lazy.LazyColumn(
        Modifier.fillMaxWidth().height(220.dp).background(surface.copy(alpha = 0.6f)).padding(horizontal = 8.dp, vertical = 4.dp),
    ) {
        items(MessageContent.emojiGroups.size) { row ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                for (emoji in MessageContent.emojiGroups[row]) {
                    Box(
                        Modifier.size(40.dp).clip(CircleShape).clickable { onEmoji(emoji) },
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(emoji, fontSize = 24.sp)
                    }
                }
            }
        }
    }
}

/** The comments' top bar, called with an explicit composer. */
@JvmName("commentsTopBarIn")
fun commentsTopBar(
    palette: ChannelPalette,
    count: Int,
    searching: Boolean,
    query: String,
    onQueryChange: (String) -> Unit,
    onOpenSearch: () -> Unit,
    onCloseSearch: () -> Unit,
    onDismiss: () -> Unit,
    composer: Composer,
    changed: Int,
) = composer.emit { commentsTopBar(palette, count, searching, query, onQueryChange, onOpenSearch, onCloseSearch, onDismiss) }

/** The post above its comments (its card glow: CardGlowDrawer kind 0): the channel's name and the post's text; a tap ([onClick]) goes back to it. */
fun CommentsPostCard(viewModel: GarrotecViewModel, post: su.garrotec.viewmodel.ChannelPost, palette: ChannelPalette, channelName: String, onClick: () -> Unit, composer: Composer, changed: Int) =
    composer.emit { currentComposer.restartable(-1255839118, app.call.ui.ScreenRouter(viewModel, post, palette, channelName, onClick, 0, 3) as (Composer, Int) -> Unit) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp).clip(RoundedCornerShape(14.dp)).background(palette.surface.copy(alpha = 0.6f)).drawBehind(CardGlowDrawer(palette, false, 0)).clickable(onClick = onClick).padding(10.dp)) {
            Text(channelName, color = palette.accent, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            if (post.text.isNotBlank()) Text(post.text, color = palette.text, fontSize = 14.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
        }
    } }

/** Whether the screen is narrow (under 360 dp wide), where the comment list spaces its items closer. */
fun isCompactLayout(composer: Composer): Boolean =
    composer.consume(androidx.compose.ui.platform.LocalConfiguration).screenWidthDp < 360

/** What shows in place of the comment field when the post's comments are closed. */
fun commentsClosedNote(composer: Composer, changed: Int) = composer.emit {
    Text("Комментарии закрыты", color = Color.White.copy(alpha = 0.6f), fontSize = 13.sp, modifier = Modifier.fillMaxWidth().padding(16.dp))
}

/**
 * The reactions offered for [comment] over the comments (the comment's own reaction marked): a tap
 * gives [onSelect] the emoji; a tap beside them closes the picker ([onDismiss]).
 */
fun commentReactionPicker(comment: ChannelComment, palette: ChannelPalette, onSelect: (String) -> Unit, onDismiss: () -> Unit, composer: Composer, changed: Int) =
    composer.emit {
        Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.4f)).clickable(onClick = onDismiss), contentAlignment = Alignment.Center) {
            Row(Modifier.clip(RoundedCornerShape(24.dp)).background(palette.surface).padding(8.dp).horizontalScroll(rememberScrollState())) {
                reactionEmojis.forEach { emoji ->
                    Text(
                        emoji,
                        fontSize = 26.sp,
                        modifier = Modifier.clip(CircleShape)
                            .background(if (emoji == comment.myReaction) palette.accent.copy(alpha = 0.3f) else Color.Transparent)
                            .clickable { onSelect(emoji) }.padding(6.dp),
                    )
                }
            }
        }
    }

/**
 * A post's comments as a full-screen dialog: it holds the dialog's states (search, reply target,
 * comment field and emoji panel, the highlighted comment) and shows [ChannelCommentsContent] with the
 * post's loaded comments (filtered by the search). A sent comment goes to the post; a comment's
 * action is a reaction emoji.
 */
@Composable
fun ChannelCommentsDialog(viewModel: GarrotecViewModel, post: su.garrotec.viewmodel.ChannelPost, palette: ChannelPalette, channelName: String, showComments: Boolean, onDismiss: () -> Unit) {
    val panelOpen = remember { androidx.compose.runtime.mutableStateOf(false) }
    val query = remember { androidx.compose.runtime.mutableStateOf("") }
    val searching = remember { androidx.compose.runtime.mutableStateOf(false) }
    val listState = androidx.compose.foundation.lazy.rememberLazyListState()
    val text = remember { androidx.compose.runtime.mutableStateOf(androidx.compose.ui.text.input.TextFieldValue("")) }
    val sending = remember { androidx.compose.runtime.mutableStateOf(false) }
    val replyTarget = remember { androidx.compose.runtime.mutableStateOf<ChannelComment?>(null) }
    val jumpTarget = remember { androidx.compose.runtime.mutableStateOf<Any?>(null) }
    val highlighted = remember { androidx.compose.runtime.mutableStateOf<ChannelComment?>(null) }
    val scope = androidx.compose.runtime.rememberCoroutineScope()
    val all = viewModel.currentPostComments
    val q = query.value.trim()
    val shown = if (q.isEmpty()) all else all.filter { it.text.contains(q, true) || it.authorName.contains(q, true) }
    @Suppress("UNCHECKED_CAST")
    val onSend = remember(post.postId) { CommentActionHandler(viewModel, post, 2) as (Any?, Any?) -> Any? }
    @Suppress("UNCHECKED_CAST")
    val onCommentAction = remember(post.postId) { CommentActionHandler(viewModel, post, 0) as (Any?, Any?) -> Any? }
    val lastSeen = remember { androidx.compose.runtime.mutableStateOf<String?>(null) }
    androidx.compose.runtime.LaunchedEffect(all.size) { CommentAutoScroll(all.toMutableList(), listState, commentFeed(shown), query, lastSeen) }
    androidx.compose.ui.window.Dialog(onDismiss, androidx.compose.ui.window.DialogProperties(usePlatformDefaultWidth = false)) {
        ChannelCommentsContent(
            panelOpen, shown, query, listState, palette, all, searching, onDismiss, viewModel, post, channelName, showComments,
            text, sending, replyTarget, onSend, shown, viewModel.publicKey, jumpTarget, onCommentAction, highlighted, scope,
        ).invoke(androidx.compose.runtime.currentComposer, 0)
    }
}

/** [commentReactionPicker] for holders of the app's [app.theme.ThemeColors], in its own restart group. */
fun commentReactionPicker(comment: ChannelComment, colors: app.theme.ThemeColors, onSelect: (String) -> Unit, onDismiss: () -> Unit, composer: Composer, changed: Int) =
    composer.restartable(-1180313571, pelvivel.ComposeSlotLambda(comment, colors, onSelect, onDismiss, changed, 8) as (Composer, Int) -> Unit) {
        commentReactionPicker(comment, colors.toChannelPalette(), onSelect, onDismiss, currentComposer, 0)
    }
