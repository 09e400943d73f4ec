package app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.unit.Dp
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Star
import androidx.compose.ui.graphics.Brush
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.SelectAll
import androidx.compose.material.icons.filled.Delete
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The documents screens' outline grey (icons of secondary actions), packed for the Java slot lambdas. */
@JvmField
val ColorOutline: Long = Color(0xFF8E9199).value.toLong()

/** One target of the documents' move dialog (DocMoveDialog): the folder's icon and name; a tap picks it. */
@Composable
fun DocMoveRow(title: String, icon: ImageVector, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, tint = AppTheme.Palette.accent, modifier = Modifier.size(22.dp))
        Spacer(Modifier.width(12.dp))
        Text(title, color = Color.White, fontSize = 15.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * One button of the documents' action bar (selection bar): the [icon] in a ring of [color] above
 * its [label]; a tap runs [onClick].
 */
@Composable
@JvmName("docsBarButton")
@androidx.compose.runtime.NonRestartableComposable
fun docsBarButton(icon: ImageVector, label: String, color: Color, onClick: () -> Unit) = androidx.compose.runtime.currentComposer.restartable(1201562218, ui.chat.DelegatingComposable(icon, label, color.value.toLong(), onClick, 0, 2) as (Composer, Int) -> Unit) {
    Column(
        modifier = Modifier.clip(RoundedCornerShape(14.dp)).clickable(onClick = onClick).padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier.size(40.dp).clip(CircleShape).background(color.copy(alpha = 0.16f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(icon, contentDescription = label, tint = color, modifier = Modifier.size(20.dp))
        }
        Text(label, color = Color.White.copy(alpha = 0.78f), fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * The tabs of the documents screens: one pill per entry of [tabs], the [selected] one filled with
 * the accent; a tap hands its index to [onSelect]. [trailing] follows the tabs at the row's end.
 */
@Composable
fun DocsTabs(tabs: List<String>, selected: Int, onSelect: (Int) -> Unit, trailing: @Composable () -> Unit = {}) = androidx.compose.runtime.currentComposer.restartable(
    -1006416470, ListContent(ArrayList(tabs), selected, onSelect, trailing as androidx.compose.runtime.internal.ComposableLambda, 0, 0) as (androidx.compose.runtime.Composer, Int) -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            Modifier.weight(1f).horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            tabs.forEachIndexed { index, label ->
                val active = index == selected
                Text(
                    label,
                    color = if (active) Color.Black else Color.White.copy(alpha = 0.8f),
                    fontSize = 13.sp,
                    fontWeight = if (active) FontWeight.Bold else FontWeight.Normal,
                    maxLines = 1,
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .background(if (active) AppTheme.Palette.accent else Color.White.copy(alpha = 0.08f))
                        .clickable { onSelect(index) }
                        .padding(horizontal = 14.dp, vertical = 7.dp),
                )
            }
        }
        trailing()
    }
}

/**
 * A round glass button of the documents screens' headers: [icon] tinted with [tint] in a circle of
 * [size]; a tap runs [onClick], [contentDescription] names it for accessibility.
 */
@Composable
fun docsRoundIcon(icon: ImageVector, contentDescription: String, onClick: () -> Unit, size: Dp = 40.dp, tint: Color = Color.White) {
    Box(
        Modifier.size(size).clip(CircleShape).background(Color.White.copy(alpha = 0.10f)).clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = contentDescription, tint = tint, modifier = Modifier.size(size * 0.5f))
    }
}

/**
 * [docsRoundIcon] in the shape the restarted header lambdas (DocumentsHeaderContent) call it: [sizeDp]
 * of 0 and [tint] of 0 keep the defaults (40 dp, white); the button is composed into [composer].
 */
fun docsRoundIcon(
    sizeDp: Float, changed: Int, defaults: Int, tint: Long, composer: Composer,
    icon: ImageVector, contentDescription: String, onClick: () -> Unit,
) {
    val size = if (sizeDp > 0f) sizeDp.dp else 40.dp
    val color = if (tint == 0L) Color.White else Color(tint.toULong())
    val content: @Composable () -> Unit = { docsRoundIcon(icon, contentDescription, onClick, size, color) }
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit)(composer, 0)
}

/** The search field of the documents screens: [query] with a search icon and a clear button while not empty. */
@Composable
fun docsSearchBar(query: String, onQueryChange: (String) -> Unit, hint: String) {
    BotGlassField(
        value = query,
        onValueChange = onQueryChange,
        placeholder = hint,
        modifier = Modifier.padding(horizontal = 14.dp),
        icon = Icons.Default.Search,
        trailing = if (query.isNotEmpty()) {
            {
                // The clear icon is ClearSearchIcon2 (ScreenLambdas.lambda).
                IconButton(onClick = { onQueryChange("") }, content = ui.chat.composableCast(ScreenLambdas.lambda))
            }
        } else null,
    )
}

/**
 * One document of the documents grid (DocumentGridItemContent; TitledItemComposable restarts it): a square
 * badge in the type's accent gradient with its short name, the title and [sizeText] under it, a lock for an
 * encrypted file, a star for a favourite and a share mark for a shared one. A tap runs [onClick], a long
 * press [onLongClick] (selection), the share button [onShare].
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun showFileGridTile(
    title: String,
    sizeText: String,
    icon: FileIcon,
    visual: DocVisualInfo,
    encrypted: Boolean,
    isShared: Boolean,
    isFavorite: Boolean,
    onClick: () -> Any?,
    onLongClick: () -> Any?,
    onShare: () -> Any?,
) = currentComposer.restartable(-1753384210, TitledItemComposable(title, sizeText, icon, visual, encrypted, isShared, isFavorite, onClick, onLongClick, onShare, 0) as (Composer, Int) -> Unit) {
    Column(
        Modifier.fillMaxWidth().padding(4.dp).clip(RoundedCornerShape(14.dp))
            .background(Color.White.copy(alpha = 0.05f))
            .combinedClickable(onClick = { onClick() }, onLongClick = { onLongClick() })
            .padding(8.dp),
    ) {
        Box(
            Modifier.fillMaxWidth().aspectRatio(1f).clip(RoundedCornerShape(10.dp))
                .background(Brush.linearGradient(listOf(visual.accent, visual.accent2))),
            contentAlignment = Alignment.Center,
        ) {
            when (icon) {
                FileIcon.VIDEO -> Icon(Icons.Default.PlayArrow, contentDescription = "Видео", tint = Color.White, modifier = Modifier.size(36.dp))
                else -> Text(visual.shortName, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold, maxLines = 1)
            }
            Row(Modifier.align(Alignment.TopEnd).padding(4.dp), horizontalArrangement = Arrangement.spacedBy(2.dp)) {
                if (encrypted) Icon(Icons.Default.Lock, contentDescription = "Зашифрован", tint = Color.White, modifier = Modifier.size(14.dp))
                if (isFavorite) Icon(Icons.Default.Star, contentDescription = "В избранном", tint = Color(0xFFFFC83D), modifier = Modifier.size(14.dp))
            }
        }
        Spacer(Modifier.height(6.dp))
        Text(title, color = Color.White, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                sizeText, color = Color.White.copy(alpha = 0.55f), fontSize = 11.sp, maxLines = 1,
                overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f),
            )
            IconButton(onClick = { onShare() }, modifier = Modifier.size(28.dp)) {
                Icon(
                    Icons.Default.Share, contentDescription = "Поделиться",
                    tint = if (isShared) AppTheme.Palette.accent else Color.White.copy(alpha = 0.6f),
                    modifier = Modifier.size(16.dp),
                )
            }
        }
    }
}

/**
 * The art of a document: a rounded square of [sizeDp] dp in the type's accent gradient with its
 * short name (a play mark for a video), and a lock in the corner when [encrypted].
 */
@Composable
fun showFileArt(icon: FileIcon, visual: DocVisualInfo, encrypted: Boolean, modifier: Modifier = Modifier, sizeDp: Float = 44f) = currentComposer.restartable(1190425547, ParamComposable(icon, visual, encrypted, modifier, sizeDp, 0, 0) as (Composer, Int) -> Unit) {
    Box(
        modifier.size(sizeDp.dp).clip(RoundedCornerShape((sizeDp / 4f).dp))
            .background(Brush.linearGradient(listOf(visual.accent, visual.accent2))),
        contentAlignment = Alignment.Center,
    ) {
        when (icon) {
            FileIcon.VIDEO -> Icon(Icons.Default.PlayArrow, contentDescription = "Видео", tint = Color.White, modifier = Modifier.size((sizeDp / 2f).dp))
            else -> Text(visual.shortName, color = Color.White, fontSize = (sizeDp / 4f).sp, fontWeight = FontWeight.Bold, maxLines = 1)
        }
        if (encrypted) {
            Icon(
                Icons.Default.Lock, contentDescription = "Зашифрован", tint = Color.White,
                modifier = Modifier.align(Alignment.BottomEnd).padding(2.dp).size((sizeDp / 3.5f).dp),
            )
        }
    }
}

/**
 * One document of the documents list (DocumentGridItemContent's list variant; MessageBubbleContent
 * restarts it as docFileRow): the file art, the title and [meta] (size and date), marks for a shared
 * and a favourite file, and [onMore] (the document's menu) at the end. Swiping the row to the left
 * uncovers [actions], one coloured button each; a tap on one runs it and closes the row. A tap on the
 * row runs [onClick], a long press [onLongClick].
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
@JvmName("docFileRow")
fun DocFileRow(
    title: String,
    meta: String,
    icon: FileIcon,
    visual: DocVisualInfo,
    encrypted: Boolean,
    isShared: Boolean,
    isFavorite: Boolean,
    actions: List<ActionItem>,
    onClick: () -> Any?,
    onLongClick: () -> Any?,
    onShare: () -> Any?,
    onMore: @Composable () -> Any?,
) = currentComposer.restartable(-2111930163, MessageBubbleContent(title, meta, icon, visual, encrypted, isShared, isFavorite, actions, onClick, onLongClick, onShare, onMore as ComposableLambda, 0, 0) as (Composer, Int) -> Unit) {
    val buttonWidth = 72.dp
    val revealPx = with(LocalDensity.current) { (buttonWidth * actions.size).toPx() }
    val offset = remember { Animatable(0f) }
    val scope = rememberCoroutineScope()
    Box(Modifier.fillMaxWidth().height(IntrinsicSize.Min).clip(RoundedCornerShape(14.dp))) {
        Row(Modifier.align(Alignment.CenterEnd).fillMaxHeight()) {
            actions.forEach { action ->
                Column(
                    Modifier.width(buttonWidth).fillMaxHeight().background(action.color)
                        .clickable {
                            action.run()
                            scope.launch { offset.animateTo(0f) }
                        },
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Icon(action.icon, contentDescription = action.label, tint = Color.White, modifier = Modifier.size(20.dp))
                    Text(action.label, color = Color.White, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
        }
        Row(
            Modifier.fillMaxWidth()
                .offset { IntOffset(offset.value.roundToInt(), 0) }
                .background(Color(0xFF141821))
                .draggable(
                    orientation = Orientation.Horizontal,
                    // AnimationLaunchLambda (kind 1: snapOffsetDelta in a launched coroutine).
                    state = rememberDraggableState(AnimationLaunchLambda(scope, offset, revealPx, 1) as (Float) -> Unit),
                    // DragReleaseAnimation: the row opens or springs back.
                    onDragStopped = { velocity -> DragReleaseAnimation(offset, velocity, revealPx) },
                )
                .combinedClickable(onClick = { onClick() }, onLongClick = { onLongClick() })
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            showFileArt(icon, visual, encrypted)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(title, color = Color.White, fontSize = 15.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(meta, color = Color.White.copy(alpha = 0.55f), fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            if (isFavorite) Icon(Icons.Default.Star, contentDescription = "В избранном", tint = Color(0xFFFFC83D), modifier = Modifier.size(16.dp))
            IconButton(onClick = { onShare() }, modifier = Modifier.size(36.dp)) {
                Icon(
                    Icons.Default.Share, contentDescription = "Поделиться",
                    tint = if (isShared) AppTheme.Palette.accent else Color.White.copy(alpha = 0.6f),
                    modifier = Modifier.size(18.dp),
                )
            }
            onMore()
        }
    }
}

/**
 * The documents' move dialog: «Переместить: N файлов» for [count] selected documents, then
 * «Без папки» and one row per folder of [folders] (DocMoveListContent); a tap hands
 * the folder (null for none) to [onPick]. «Отмена» and a tap outside run [onDismiss]. Runs in
 * [composer]'s group, for the restart lambda that calls it.
 */
@Suppress("UNCHECKED_CAST")
fun DocMoveDialog(
    count: Int,
    changed: Int,
    composer: Composer,
    folders: List<*>,
    onDismiss: () -> Unit,
    onPick: (String?) -> Unit,
) {
    composer.emit {
        androidx.compose.material3.AlertDialog(
            onDismissRequest = onDismiss,
            icon = ui.chat.composableCast(ComposableLambdas6.quaternaryLambda),
            title = DocMoveTitle(count) as @Composable () -> Unit,
            // The list (DocMoveListContent): «Без папки» (NoFolderItemContent), then a row per folder.
            text = DocMoveListContent(onPick as (Any?) -> Unit, folders) as @Composable () -> Unit,
            confirmButton = ui.chat.composableCast(rememberComposableLambda(-1669529095, true, app.chat.ui.ButtonContentLambda(5, onDismiss), androidx.compose.runtime.currentComposer, 54)),
            containerColor = Color(0xFF151A26),
        )
    }
}

/**
 * The documents' selection bar: a cross that ends the selection ([onClear]), «Выбрано: N» with the
 * selection's total [totalBytes], «Выбрать все» ([onSelectAll]), the bar's [actions] and a delete
 * button ([onDelete]). (Guessed: the callers show only a count, a long, three callbacks, an action
 * slot and a modifier.)
 */
@Composable
fun DocSelectionBar(
    count: Int,
    totalBytes: Long,
    onClear: () -> Unit,
    onSelectAll: () -> Unit,
    onDelete: () -> Unit,
    actions: @Composable () -> Unit,
    modifier: Modifier,
) {
    Row(
        modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(Color.White.copy(alpha = 0.08f))
            .padding(horizontal = 6.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onClear) {
            Icon(Icons.Default.Close, contentDescription = "Снять выделение", tint = Color.White)
        }
        Column(Modifier.weight(1f)) {
            Text("Выбрано: $count", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            if (totalBytes > 0L) {
                Text(formatBytes(totalBytes), color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp)
            }
        }
        IconButton(onClick = onSelectAll) {
            Icon(Icons.Default.SelectAll, contentDescription = "Выбрать все", tint = Color.White)
        }
        actions()
        IconButton(onClick = onDelete) {
            Icon(Icons.Default.Delete, contentDescription = "Удалить", tint = Color(0xFFFF5A6A))
        }
    }
}

/** The documents screens' accent (the lock of DocSendSheet's encryption note): the theme's accent. */
val DocsAccent: Color get() = AppTheme.Palette.accent

/** A document's thumbnail text in DocSendSheet's header: its type's short name ("PDF", "ZIP", ...). */
val DocumentEntry.textContent: String get() = visual.shortName

/** A document's own icon in DocSendSheet's header: its type's emoji. */
val DocumentEntry.customIconName: String get() = visual.emoji

/** A document's colour in DocSendSheet's header: its type's accent. */
val DocumentEntry.dominantColor: Color get() = visual.accent

/** [doc] as DocSendSheet lists the selected files, under its shown [name]. */
fun documentEntry(doc: su.garrotec.viewmodel.GarrotecDocument, name: String): DocumentEntry = DocumentEntry(
    doc.docId, name, doc.size,
    when { doc.mime.startsWith("image/") -> FileIcon.PHOTO; doc.mime.startsWith("video/") -> FileIcon.VIDEO; else -> FileIcon.OTHER },
    DocVisualInfo.forDoc(name, doc.mime), !doc.isMine,
)

/**
 * A small square thumbnail of a document (DocSendSheet's header): [iconName] (the type's emoji)
 * over [text] on [color], with corners of [corner].
 */
@Composable
fun DocThumbnail(text: String, iconName: String, color: Color, modifier: Modifier, corner: Dp) {
    Box(modifier.clip(RoundedCornerShape(corner)).background(color.copy(alpha = 0.85f)), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            if (iconName.isNotEmpty()) Text(iconName, fontSize = 12.sp)
            Text(text, color = Color.White, fontSize = 8.sp, fontWeight = FontWeight.Bold, maxLines = 1)
        }
    }
}

/** A section title of DocSendSheet («Недавние», «Чаты»): small accent capitals. */
@Composable
fun docsSection(title: String) {
    Text(
        title.uppercase(), Modifier.padding(top = 10.dp, bottom = 4.dp, start = 4.dp),
        color = AppTheme.Palette.accent, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.8.sp,
    )
}

/**
 * The swipe button at the bottom of DocSendSheet: [label] on a track with a round knob; while
 * [enabled], dragging the knob to the end of the track runs [onSend] (the knob then springs back).
 * Its restart lambda is RecomposeDelegate (kind 4).
 */
@Composable
fun SwipeToSendButton(label: String, enabled: Boolean, onSend: () -> Unit) {
    val knob = 48.dp
    val density = LocalDensity.current
    val offset = remember { Animatable(0f) }
    val scope = rememberCoroutineScope()
    val trackPx = remember { androidx.compose.runtime.mutableFloatStateOf(0f) }
    Box(
        Modifier.fillMaxWidth().height(56.dp).clip(RoundedCornerShape(28.dp))
            .background(if (enabled) DocsAccent.copy(alpha = 0.25f) else Color.White.copy(alpha = 0.08f))
            .onSizeChanged { trackPx.floatValue = it.width - with(density) { (knob + 8.dp).toPx() } },
        contentAlignment = Alignment.CenterStart,
    ) {
        Text(label, Modifier.fillMaxWidth(), color = Color.White.copy(alpha = if (enabled) 0.9f else 0.5f), fontSize = 14.sp,
            textAlign = androidx.compose.ui.text.style.TextAlign.Center)
        Box(
            Modifier.padding(4.dp).offset { IntOffset(offset.value.roundToInt(), 0) }.size(knob).clip(CircleShape)
                .background(if (enabled) DocsAccent else Color.White.copy(alpha = 0.2f))
                .draggable(
                    orientation = Orientation.Horizontal,
                    enabled = enabled,
                    // AnimationLaunchLambda (kind 0: AnimateDeltaLambda, the knob kept on the pill).
                    state = rememberDraggableState(AnimationLaunchLambda(scope, offset, trackPx.floatValue.coerceAtLeast(0f), 0) as (Float) -> Unit),
                    onDragStopped = {
                        if (trackPx.floatValue > 0f && offset.value >= trackPx.floatValue * 0.85f) onSend()
                        offset.animateTo(0f)
                    },
                ),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Отправить", tint = Color.White, modifier = Modifier.size(22.dp))
        }
    }
}


/** [DocMoveRow] called with an explicit composer (the folder rows of the move dialog's list, GridItemContent kind 2). */
@Suppress("UNUSED_PARAMETER")
fun IconLabelRow(title: String, icon: ImageVector, onClick: () -> Unit, composer: Composer, changed: Int) =
    composer.emit { DocMoveRow(title, icon, onClick) }

/**
 * A documents screen's header: the back button ([onBack]), [title] over [subtitle] and the
 * screen's [actions] at the end.
 */
@Composable
fun docsGlassHeader(title: String, subtitle: String, onBack: () -> Unit, actions: androidx.compose.runtime.internal.ComposableLambda) =
    currentComposer.restartable(-1284706318, pelvivel.ComposeSlotLambda(title, subtitle, onBack, actions, 0, 15) as (Composer, Int) -> Unit) {
        androidx.compose.foundation.layout.Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            docsRoundIcon(Icons.AutoMirrored.Filled.ArrowBack, "Назад", onBack)
            androidx.compose.foundation.layout.Column(Modifier.weight(1f).padding(start = 10.dp)) {
                Text(title, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                if (subtitle.isNotBlank()) Text(subtitle, color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp, maxLines = 1)
            }
            actions.invoke(currentComposer, 0)
        }
    }

/**
 * The sheet that sends [files] to chats ([DocSendSheet]): the [friends] other than bots, filtered
 * by the sheet's search, those with a last message as the recent ones; [onSend] gets the picked
 * chats, [onClose] closes it.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun docSendSheet(files: ArrayList<DocumentEntry>, friends: List<*>, onClose: () -> Unit, onSend: (List<Any>) -> Unit) =
    currentComposer.restartable(-1284706317, pelvivel.ComposeSlotLambda(files, friends, onClose, onSend, 0, 16) as (Composer, Int) -> Unit) {
        val sendQuery = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf("") }
        val sendTo = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateListOf<Any>() }
        val q = sendQuery.value.trim()
        val people = friends.filterIsInstance<su.garrotec.viewmodel.Friend>().filter { !it.isBot }
        val chats = ArrayList<Any>(people.filter { q.isEmpty() || it.username.contains(q, ignoreCase = true) })
        val recent = ArrayList<Any>(people.filter { it.lastMessage.isNotBlank() }.take(8))
        androidx.compose.material3.ModalBottomSheet(onDismissRequest = onClose, containerColor = Color(0xFF151A26), contentColor = Color.White) {
            DocSendSheet(recent, chats, sendTo, onSend, files, onClose, sendQuery)(this)
        }
    }
