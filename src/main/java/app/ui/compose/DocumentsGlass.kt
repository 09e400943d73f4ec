package app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composer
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
import androidx.compose.material.icons.filled.Close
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
fun docsBarButton(icon: ImageVector, label: String, color: Color, onClick: () -> Unit) {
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
fun DocsTabs(tabs: List<String>, selected: Int, onSelect: (Int) -> Unit, trailing: @Composable () -> Unit = {}) {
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
                IconButton(onClick = { onQueryChange("") }) {
                    Icon(Icons.Default.Close, contentDescription = "Очистить", tint = Color.White.copy(alpha = 0.7f))
                }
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
) {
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
fun showFileArt(icon: FileIcon, visual: DocVisualInfo, encrypted: Boolean, modifier: Modifier = Modifier, sizeDp: Float = 44f) {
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
) {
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
                    state = rememberDraggableState { delta ->
                        scope.launch { offset.snapTo((offset.value + delta).coerceIn(-revealPx, 0f)) }
                    },
                    onDragStopped = {
                        offset.animateTo(if (offset.value < -revealPx / 2f) -revealPx else 0f)
                    },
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
 * «Без папки» and one row per folder of [folders] (paths, shown by their last segment); a tap hands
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
            text = {
                androidx.compose.foundation.lazy.LazyColumn(Modifier.fillMaxWidth().heightIn(max = 360.dp)) {
                    item(content = NoFolderItemContent(onPick) as @Composable androidx.compose.foundation.lazy.LazyItemScope.() -> Unit)
                    items(folders.size) { i ->
                        val path = folders[i] as String
                        DocMoveRow(DocGroup(0L, path).name, Icons.Default.Folder) { onPick(path) }
                    }
                }
            },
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
