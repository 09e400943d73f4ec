/*
 * Builds the document panel's lazy grid content as a function object that can be handed to a grid
 * as its content block. At the root it shows kind tabs, a search field, folder tiles and a
 * document section. Inside an open folder it shows an optional search field, a folder header and
 * the folder's documents as list rows or grid cells. State values are read once per invoke into
 * locals, and user actions are written back through the MutableState holders, the view model and
 * the upload launcher. Full-width rows use GridItemSpan(maxLineSpan) so they span every column.
 */
package app.ui.compose

import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import androidx.activity.result.launch
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Контент документной панели, рисуемый Lazy-ячейками сетки: корневая сводка
 * с папками и документами либо содержимое открытой папки.
 */
internal class FileGridContent(
    val insideFolder: Boolean,
    val vm: GarrotecViewModel,
    val sort: DocSort,
    val kind: DocKind,
    val folders: ArrayList<DocGroup>,
    val folderSel: SnapshotStateMap<Long?, Boolean>,
    val visibleDocs: List<Document>,
    val selectedIds: SnapshotStateList<Long?>,
    val docActions: DocumentActions,
    val docMode: DocMode,
    val query: MutableState<String>,
    val checkedIds: MutableState<Set<Long>>,
    val showFolderPicker: MutableState<Boolean>,
    val selectedKind: MutableState<DocKind>,
    val openFolder: MutableState<DocGroup?>,
    private val addLauncher: ActivityLauncher<Void?>,
    val showCreateFolder: MutableState<Boolean>,
    val showFolderSearch: MutableState<Boolean>,
    val listView: MutableState<Boolean>,
) : Function1<LazyGridScope, Unit> {
    override fun invoke(scope: LazyGridScope) {
        with(scope) {
            // insideFolder picks between the two layouts, and nothing from the root branch is
            // emitted while a folder is open.
            if (!insideFolder) {
                val q = query.value
                val loading = vm.docsLoading
                val sortLabel = sort.label
                val checked = checkedIds.value
                val onQueryChange = { value: String -> query.value = value }
                val onShowFolderPicker = { showFolderPicker.value = true }
                val onSelectKind = { value: DocKind -> selectedKind.value = value }
                // Opening a folder asks the view model for it, clears the shared query so the
                // folder starts unfiltered, and then sets openFolder.
                val onOpenFolder = { folder: DocGroup ->
                    vm.openDocFolder(folder)
                    query.value = ""
                    openFolder.value = folder
                }
                val onUpload: () -> Unit = { addLauncher.launch() }
                val onCreateFolder: () -> Unit = { showCreateFolder.value = true }

                // Табы по типу документов.
                item(span = { GridItemSpan(maxLineSpan) }) {
                    DocKindTabs(kind, onSelectKind)
                }
                item(span = { GridItemSpan(maxLineSpan) }) {
                    DocSearchField(q, onQueryChange)
                }
                // With kind ALL and no folders, nothing is added for folders; only the FOLDERS tab
                // shows an empty tile with a create-folder action.
                if (kind == DocKind.ALL || kind == DocKind.FOLDERS) {
                    if (folders.isEmpty()) {
                        if (kind == DocKind.FOLDERS) {
                            addTileItem(
                                "Папок пока нет",
                                "Разложите файлы по темам",
                                secondaryAction = onCreateFolder,
                                icon = Icons.Default.Folder,
                            )
                        }
                    } else {
                        // Folder tiles are keyed by their key, so the grid keeps item state when
                        // folders are reordered.
                        items(folders, key = { it.key }) { folder ->
                            FolderTile(folder, folderSel, onOpenFolder)
                        }
                    }
                }
                // The FOLDERS tab shows only folders, while every other kind adds a header and the
                // document section.
                if (kind != DocKind.FOLDERS) {
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        DocSectionHeader(kind, onShowFolderPicker, sortLabel)
                    }
                    // Loading takes priority over the empty and filled states, so an empty list
                    // shows only the indicator while loading.
                    if (loading) {
                        item(span = { GridItemSpan(maxLineSpan) }) {
                            DocsLoadingIndicator()
                        }
                    } else if (visibleDocs.isEmpty()) {
                        // A non-blank query is checked first: with query "abc" on FAVORITES the
                        // title is "Ничего не найдено", while the subtitle still gives the
                        // favourites hint.
                        val title = if (!q.isBlank()) {
                            "Ничего не найдено"
                        } else if (kind == DocKind.FAVORITES) {
                            "В избранном пусто"
                        } else if (kind == DocKind.RECENT) {
                            "За неделю новых файлов нет"
                        } else {
                            "Нет документов"
                        }
                        val subtitle = if (kind == DocKind.FAVORITES) {
                            "Смахните файл влево и нажмите «Избранное»"
                        } else {
                            "Храните файлы, делитесь ими в чатах и открывайте на компьютере"
                        }
                        // Кнопки действий только в корне без поиска.
                        addTileItem(
                            title,
                            subtitle,
                            if (q.isBlank() && kind == DocKind.ALL) onUpload else null,
                            if (q.isBlank() && kind == DocKind.ALL) onCreateFolder else null,
                        )
                    } else {
                        documentItems(visibleDocs, selectedIds, checked, docActions)
                    }
                }
            } else {
                val showSearch = showFolderSearch.value
                val q = query.value
                val onQueryChange = { value: String -> query.value = value }
                // Inside a folder, the header can set openFolder to any value it passes, including
                // null, without calling the view model.
                val onOpenFolder = { folder: DocGroup? -> openFolder.value = folder }
                val asList = listView.value
                val onToggleListView = { listView.value = !listView.value }
                val loading = vm.docsLoading
                val checked = checkedIds.value
                // Here the search field appears only while showFolderSearch is true, unlike the
                // root, where it is always shown.
                if (showSearch) {
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        DocSearchField(q, onQueryChange)
                    }
                }
                item(span = { GridItemSpan(maxLineSpan) }) {
                    FolderHeader(docMode, onOpenFolder, onToggleListView, asList)
                }
                if (loading) {
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        DocsLoadingIndicator()
                    }
                } else if (visibleDocs.isEmpty()) {
                    // The empty tile here gets no action callbacks; its subtitle points to the
                    // menu for uploads.
                    addTileItem(
                        if (!q.isBlank()) "Ничего не найдено" else "Здесь пусто",
                        "Загрузить файл сюда — через «⋮» вверху",
                    )
                } else if (asList) {
                    // List mode keys rows by document id, while grid mode reuses documentItems as
                    // at the root.
                    items(visibleDocs, key = { it.id }) { doc ->
                        DocumentListRow(doc, selectedIds, checked, docActions)
                    }
                } else {
                    documentItems(visibleDocs, selectedIds, checked, docActions)
                }
            }
        }
    }
}
