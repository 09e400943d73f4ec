package app.ui.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.DriveFileMove
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.GarrotecDocument
import su.garrotec.viewmodel.GarrotecViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The tabs of the documents panel (FileGridContent): every document, the last week's, the
 * favourites, and the folders alone.
 */
enum class DocKind(val label: String) {
    ALL("Все"),
    RECENT("Недавние"),
    FAVORITES("Избранное"),
    FOLDERS("Папки"),
}

/** The order of the documents section; [label] is shown in its header. */
enum class DocSort(val label: String) {
    NEWEST("Сначала новые"),
    OLDEST("Сначала старые"),
    NAME("По имени"),
    LARGEST("Сначала большие"),
}

/**
 * One documents folder as a tile of the panel: [key] keeps the tile and its selection (folderSel)
 * attached to the folder, [path] is the folder as the server names it ("/a/b"), [count] its documents.
 */
data class DocGroup(val key: Long, val path: String, val count: Int = 0) {
    /** The folder's last path segment, as the tile shows it. */
    val name: String get() = path.trimEnd('/').substringAfterLast('/').ifEmpty { "/" }
}

/**
 * Where the documents panel is: at the root, or inside a folder whose name the folder header shows.
 * (Guessed shape: FileGridContent hands it to FolderHeader alone, so it carries the folder.)
 */
sealed class DocMode(val title: String) {
    object Root : DocMode("Документы")
    class InFolder(val folder: DocGroup) : DocMode(folder.name)
}

/**
 * One document of the panel: [id] keys its cell and its selection, [doc] is the server's record,
 * [displayName] the name shown (decrypted for Drive files), [favorite] whether it is starred.
 */
data class Document(
    val id: Long,
    val doc: GarrotecDocument,
    val displayName: String = doc.filename,
    val favorite: Boolean = false,
) {
    val icon: FileIcon get() = FileHelper.kindOf(displayName, doc.mime)
    val visual: DocVisualInfo get() = DocVisualInfo.forDoc(displayName, doc.mime)
    val isShared: Boolean get() = doc.sharedWith.isNotEmpty()

    /** Size and date, as rows and tiles show them. */
    val meta: String
        get() = FileHelper.formatSize(doc.size) + " · " +
            SimpleDateFormat("d MMM yyyy", Locale("ru")).format(Date((doc.ts * 1000).toLong()))
}

/** Opens [folder] of the documents: it becomes the current folder and its documents load. */
fun GarrotecViewModel.openDocFolder(folder: DocGroup) {
    setCurrentDocFolder(folder.path)
    docsLoading = true
    loadDocuments(folder.path)
}

/** The tabs of the documents panel; a tap hands the chosen kind to [onSelect]. */
@Composable
fun DocKindTabs(kind: DocKind, onSelect: (DocKind) -> Unit) {
    DocsTabs(DocKind.entries.map { it.label }, kind.ordinal, { onSelect(DocKind.entries[it]) })
}

/** The search field of the documents panel. */
@Composable
fun DocSearchField(query: String, onQueryChange: (String) -> Unit) {
    docsSearchBar(query, onQueryChange, "Поиск по файлам")
}

/** The spinner shown while the documents load: the grid's loading item (LoadingIndicatorItem). */
@Composable
fun androidx.compose.foundation.lazy.grid.LazyGridItemScope.DocsLoadingIndicator() {
    LoadingIndicatorItem(this, androidx.compose.runtime.currentComposer, 0)
}

/**
 * The header of the documents section: the tab's name, the order in use ([sortLabel]) and the
 * folders button ([onShowFolderPicker]).
 */
@Composable
fun DocSectionHeader(kind: DocKind, onShowFolderPicker: () -> Unit, sortLabel: String) {
    Row(
        Modifier.fillMaxWidth().padding(start = 14.dp, end = 6.dp, top = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            if (kind == DocKind.ALL) "Документы" else kind.label,
            color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
            modifier = Modifier.weight(1f),
        )
        Text(sortLabel, color = Color.White.copy(alpha = 0.55f), fontSize = 12.sp)
        IconButton(onClick = onShowFolderPicker) {
            Icon(Icons.Default.FolderOpen, contentDescription = "Папки", tint = Color.White.copy(alpha = 0.7f))
        }
    }
}

/**
 * The header inside a folder: back to the root ([onOpenFolder] with null), the folder's name from
 * [mode], and the switch between grid and list ([asList]).
 */
@Composable
fun FolderHeader(mode: DocMode, onOpenFolder: (DocGroup?) -> Unit, onToggleListView: () -> Unit, asList: Boolean) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = { onOpenFolder(null) }) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад", tint = Color.White)
        }
        Text(
            mode.title, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.SemiBold,
            maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f),
        )
        // The drive's grid/list button shows the mode a tap switches to.
        ViewModeToggleContent(!asList, onToggleListView)()
    }
}

/**
 * One folder tile: its icon, name and count. A tap opens it (or, while folders are being selected,
 * toggles it); a long press toggles its selection in [selection].
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FolderTile(folder: DocGroup, selection: SnapshotStateMap<Long?, Boolean>, onOpenFolder: (DocGroup) -> Unit) {
    val selected = selection[folder.key] == true
    val selecting = selection.values.any { it }
    Column(
        Modifier.fillMaxWidth().padding(4.dp).clip(RoundedCornerShape(14.dp))
            .background(if (selected) AppTheme.Palette.accent.copy(alpha = 0.25f) else Color.White.copy(alpha = 0.05f))
            .combinedClickable(
                onClick = { if (selecting) selection[folder.key] = !selected else onOpenFolder(folder) },
                onLongClick = { selection[folder.key] = !selected },
            )
            .padding(10.dp),
    ) {
        Icon(Icons.Default.Folder, contentDescription = null, tint = AppTheme.Palette.accent, modifier = Modifier.size(36.dp))
        Spacer(Modifier.height(6.dp))
        Text(folder.name, color = Color.White, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text("Файлов: ${folder.count}", color = Color.White.copy(alpha = 0.55f), fontSize = 11.sp)
    }
}

/** A tap on a document: toggles it while a selection is open, else opens it. */
private fun tapDocument(doc: Document, selectedIds: SnapshotStateList<Long?>, actions: DocumentActions) {
    if (selectedIds.isNotEmpty()) toggleDocument(doc, selectedIds, actions) else actions.onOpen(doc.doc, doc.displayName)
}

/** A long press on a document: adds it to the selection or takes it out. */
private fun toggleDocument(doc: Document, selectedIds: SnapshotStateList<Long?>, actions: DocumentActions) {
    if (!selectedIds.remove(doc.id)) selectedIds.add(doc.id)
    actions.onSelect(doc.doc)
}

/** The documents as grid tiles, keyed by id; a selected or checked one is marked. */
fun LazyGridScope.documentItems(
    docs: List<Document>,
    selectedIds: SnapshotStateList<Long?>,
    checked: Set<Long>,
    actions: DocumentActions,
) {
    items(docs, key = { it.id }) { doc ->
        val marked = doc.id in selectedIds || doc.id in checked
        Box {
            showFileGridTile(
                doc.displayName, FileHelper.formatSize(doc.doc.size), doc.icon, doc.visual, doc.doc.encrypted,
                doc.isShared, doc.favorite,
                onClick = { tapDocument(doc, selectedIds, actions) },
                onLongClick = { toggleDocument(doc, selectedIds, actions) },
                onShare = { actions.onShare(doc.doc) },
            )
            if (marked) {
                Icon(
                    Icons.Default.CheckCircle, contentDescription = "Выбран", tint = AppTheme.Palette.accent,
                    modifier = Modifier.align(Alignment.TopStart).padding(8.dp).size(20.dp),
                )
            }
        }
    }
}

/**
 * One document as a list row; swiping it left uncovers favourite, move, rename and delete.
 */
@Composable
fun DocumentListRow(doc: Document, selectedIds: SnapshotStateList<Long?>, checked: Set<Long>, actions: DocumentActions) {
    val marked = doc.id in selectedIds || doc.id in checked
    val swipe = listOf(
        ActionItem(if (doc.favorite) "Убрать" else "Избранное", Icons.Default.Star, Color(0xFFE0A800)) { actions.onFavorite(doc.doc) },
        ActionItem("Переместить", Icons.Default.DriveFileMove, Color(0xFF3B8DFF)) { actions.onMove(doc.doc) },
        ActionItem("Переименовать", Icons.Default.Edit, Color(0xFF6B7280)) { actions.onRename(doc.doc) },
        ActionItem("Удалить", Icons.Default.Delete, Color(0xFFE5484D)) { actions.onDelete(doc.doc) },
    )
    Box(Modifier.padding(horizontal = 10.dp, vertical = 3.dp)) {
        DocFileRow(
            doc.displayName, doc.meta, doc.icon, doc.visual, doc.doc.encrypted, doc.isShared, doc.favorite, swipe,
            onClick = { tapDocument(doc, selectedIds, actions) },
            onLongClick = { toggleDocument(doc, selectedIds, actions) },
            onShare = { actions.onShare(doc.doc) },
            onMore = {
                if (marked) Icon(Icons.Default.CheckCircle, contentDescription = "Выбран", tint = AppTheme.Palette.accent)
            },
        )
    }
}

/**
 * A full-width placeholder cell of the documents grid (EmptyDocsItem): [icon], [title] and
 * [subtitle], with the upload button ([primaryAction]) and the new-folder button ([secondaryAction])
 * when given.
 */
fun LazyGridScope.addTileItem(
    title: String,
    subtitle: String,
    primaryAction: (() -> Unit)? = null,
    secondaryAction: (() -> Unit)? = null,
    icon: ImageVector = Icons.Default.Description,
) {
    item(span = { GridItemSpan(maxLineSpan) }) { EmptyDocsItem(title, subtitle, primaryAction, secondaryAction, icon)(this) }
}
