package app.ui.compose

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import app.util.loadDocFavorites
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pelvivel.ComposeContentLambda
import pelvivel.DispatchingAction
import su.garrotec.viewmodel.GarrotecDocument
import su.garrotec.viewmodel.deleteDocument
import su.garrotec.viewmodel.documentDisplayName
import su.garrotec.viewmodel.renameDocument
import su.garrotec.viewmodel.shareDocumentWithPeer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.ui.compose.AppTheme.Palette
import su.garrotec.viewmodel.GarrotecViewModel
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.height
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The encrypted drive (GarrotecDocumentScreens.kt's DocumentsScreen): the header's actions
 * (DocumentsHeaderContent at the root, DocsGlassHeaderContent inside a folder), the plain-shared
 * banner, the upload panel, the search item (DocsSearchItem), the sort menu (ComposeContentLambda
 * kind 4), the folders and the document rows (DocumentGridItemContent with
 * the ChannelPostActions below), the selection bar and menu (DocumentsMenuContent), and the
 * dialogs of the pieces: delete (DeleteConfirmText, PassportDialogText), move (DocMoveDialog),
 * access (DocumentSharingContent), send to chats (DocSendSheet), new folder and rename. An empty drive shows
 * EmptyDocsItem, an empty folder or search the lock of lambda-39 (LockLambda).
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Suppress("UNCHECKED_CAST")
@Composable
fun DocumentsScreen(vm: GarrotecViewModel, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val favorites = remember { mutableStateOf<Any?>(loadDocFavorites(context)) }
    val query = remember { mutableStateOf("") }
    val sort = remember { mutableStateOf<Any?>(DocumentItem.NEWEST) }
    val sortExpanded = remember { mutableStateOf(false) }
    val showDevices = remember { mutableStateOf<Any?>(false) }
    val showNewFolder = remember { mutableStateOf<Any?>(false) }
    val newFolderName = remember { mutableStateOf<Any?>("") }
    val selectedIds = remember { mutableStateListOf<Any>() }
    val selecting = remember { mutableStateOf<Any?>(false) }
    val menuExpanded = remember { mutableStateOf(false) }
    val folderSearch = remember { mutableStateOf<Any?>(false) }
    val deleteConfirm = remember { mutableStateOf(false) }
    // Rows or tiles (ViewModeToggleContent switches; DocumentGridItemContent has both forms).
    val listView = remember { mutableStateOf(true) }
    // The menu's and the bar's "delete" put the ids of the selected documents here; they open the delete confirmation.
    val menuDeleteIds = remember { mutableStateOf<Any?>(null) }
    (menuDeleteIds.value as? List<String>)?.let { ids ->
        LaunchedEffect(ids) { selectedIds.clear(); selectedIds.addAll(ids); deleteConfirm.value = true; menuDeleteIds.value = null }
    }
    val moveDocs = remember { mutableStateOf<List<GarrotecDocument>?>(null) }
    val shareDoc = remember { mutableStateOf<GarrotecDocument?>(null) }
    val shareKey = remember { mutableStateOf("") }
    val renameDoc = remember { mutableStateOf<GarrotecDocument?>(null) }
    val sendDocs = remember { mutableStateOf<List<GarrotecDocument>?>(null) }
    val renameText = remember { mutableStateOf("") }
    val folderCounts = remember { mutableStateMapOf<String, Int>() }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch(Dispatchers.IO) { uploadUriLambda(context, uri, vm) }
    }
    LaunchedEffect(Unit) { vm.docsLoading = true; vm.loadDocuments() }
    LaunchedEffect(vm.documents.size, vm.currentDocFolder) { with(DocumentCountsUpdater(vm, folderCounts)) { update() } }

    val folder = vm.currentDocFolder
    val named = FileHelper.filterAndSort(
        vm.documents.filter { folder == null || it.folder == folder }.map { it to vm.documentDisplayName(it) },
        query.value, DocumentFilter.ALL, sort.value as DocumentItem, System.currentTimeMillis() / 1000.0,
    )
    val favoriteIds = favorites.value as Set<String>
    val sharedIds = vm.documents.filter { it.sharedWith.isNotEmpty() }.map { it.docId }
    val selectedDocs = ArrayList<Any>(vm.documents.filter { it.docId in selectedIds })
    val actions = ChannelPostActions(
        { doc: GarrotecDocument ->
            if (selectedIds.isEmpty()) openDocument(context, vm, doc)
            else if (!selectedIds.remove(doc.docId)) selectedIds.add(doc.docId)
        },
        { doc: GarrotecDocument, _: String -> if (!selectedIds.remove(doc.docId)) selectedIds.add(doc.docId) },
        // «Поделиться» sends the document to chats (DocSendSheet).
        { doc: GarrotecDocument -> sendDocs.value = listOf(doc) },
        DocumentPickHandler(context, vm, favorites),
        { doc: GarrotecDocument -> moveDocs.value = listOf(doc) },
        { doc: GarrotecDocument -> selectedIds.clear(); selectedIds.add(doc.docId); deleteConfirm.value = true },
        { doc: GarrotecDocument -> renameText.value = vm.documentDisplayName(doc); renameDoc.value = doc },
        { doc: GarrotecDocument -> shareKey.value = ""; shareDoc.value = doc },
    )

    Box(Modifier.fillMaxSize()) {
        auroraBackdrop()
        Column(Modifier.fillMaxSize().statusBarsPadding()) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { if (folder != null) { vm.setCurrentDocFolder(null); vm.loadDocuments(null) } else onBack() }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад", tint = Color.White)
                }
                Text(folder ?: "Документы", Modifier.weight(1f), color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                ViewModeToggleContent(!listView.value, { listView.value = !listView.value })()
                Box {
                    IconButton(onClick = { sortExpanded.value = true }) {
                        Icon(Icons.AutoMirrored.Filled.Sort, contentDescription = "Сортировка", tint = Color.White)
                    }
                    DropdownMenu(expanded = sortExpanded.value, onDismissRequest = { sortExpanded.value = false }) {
                        ComposeContentLambda(sort, sortExpanded, sort.value, 4)(this, currentComposer, 0)
                    }
                }
                if (folder == null) {
                    (DocumentsHeaderContent(launcher, showDevices, showNewFolder) as @Composable RowScope.() -> Unit)()
                } else {
                    DocsGlassHeaderContent(query, folderSearch, menuExpanded, named.map { it.first.docId }, launcher, selectedIds, selecting)
                }
            }
            if (selectedIds.isNotEmpty()) {
                DocSelectionBar(
                    selectedIds.size, selectedDocs.sumOf { (it as GarrotecDocument).size },
                    { selectedIds.clear() },
                    { DocumentSelectAction(named, menuExpanded, selectedIds as SnapshotStateList<Any?>, 0).invoke() },
                    DocumentIdsLoader(selectedDocs, menuDeleteIds, 0) as () -> Unit,
                    {
                        Box {
                            IconButton(onClick = { menuExpanded.value = true }) {
                                Icon(Icons.Default.MoreVert, contentDescription = "Ещё", tint = Color.White)
                            }
                            DocumentsMenuContent(context, menuExpanded, favorites as MutableState<Boolean>, menuDeleteIds as MutableState<Boolean>, selectedIds, selectedDocs, named as List<Any>, vm)()
                        }
                    },
                    Modifier,
                )
            }
            DocsPlainSharedBanner(vm)
            DocUploadsPanel()
            LazyVerticalGrid(
                GridCells.Fixed(if (listView.value) 1 else 2), Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 12.dp, end = 12.dp, bottom = 96.dp),
            ) {
                if (folder == null) {
                    item(span = { GridItemSpan(maxLineSpan) }, content = DocsSearchItem(query.value) { query.value = it } as @Composable LazyGridItemScope.() -> Unit)
                } else if (folderSearch.value == true) {
                    // Inside a folder the toggled search is its own field (FileGridContent's), DocumentSearchField.
                    item(span = { GridItemSpan(maxLineSpan) }) { DocumentSearchField(query) }
                }
                if (folder == null) {
                    itemsIndexed(vm.docFolders, key = app.attachment.CallSetupHelper(2) as (Int, String) -> Any, span = { _, _ -> GridItemSpan(maxLineSpan) }) { _, path ->
                        DocMoveRow("${path.trim('/').substringAfterLast('/')} · ${folderCounts[path] ?: 0}", Icons.Default.Folder) {
                            vm.setCurrentDocFolder(path); vm.docsLoading = true; vm.loadDocuments(path)
                        }
                    }
                }
                if (named.isEmpty() && !vm.docsLoading && folder == null && query.value.isEmpty() && vm.docFolders.isEmpty()) {
                    // An empty drive: the empty cell (EmptyDocsItem) with «Загрузить файл» (the
                    // header's picker) and «Новая папка» (the header's new-folder dialog).
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        EmptyDocsItem(
                            "Документов пока нет", "Загрузите файл или создайте папку",
                            app.call.ui.FilePickerAction(launcher, 26) as () -> Unit, StateSetterAction(0, showNewFolder) as () -> Unit, Icons.Default.Folder,
                        )(this)
                    }
                } else if (named.isEmpty() && !vm.docsLoading) {
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        Column(Modifier.fillMaxWidth().padding(top = 48.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                            (LockLambda.INSTANCE as @Composable () -> Unit)()
                            Text("Документов пока нет", Modifier.padding(top = 12.dp), color = Palette.textSecondary)
                        }
                    }
                }
                items(named.size, key = { named[it].first.docId }) { i ->
                    (if (listView.value) DocumentGridItemContent(named, favoriteIds, sharedIds, actions)
                    else DocumentGridItemContent(named, sharedIds, favoriteIds, actions))(this, i)
                }
            }
        }
    }

    if (deleteConfirm.value) {
        val items = ArrayList(selectedIds.map { it as String })
        val fromShared = vm.documents.filter { it.docId in items }.none { it.isMine }
        AlertDialog(
            onDismissRequest = { deleteConfirm.value = false },
            title = DeleteConfirmText(fromShared, items) as @Composable () -> Unit,
            text = PassportDialogText(fromShared, 1) as @Composable () -> Unit,
            confirmButton = {
                TextButton(onClick = {
                    deleteConfirm.value = false
                    items.forEach { id -> selectedIds.remove(id); vm.deleteDocument(id) }
                }) { Text(if (fromShared) "Убрать" else "Удалить", color = Color(0xFFFF5A6A)) }
            },
            dismissButton = { TextButton(onClick = { deleteConfirm.value = false }) { Text("Отмена") } },
            containerColor = Color(0xFF151A26),
        )
    }
    moveDocs.value?.let { docs ->
        DocMoveDialog(docs.size, 0, currentComposer, vm.docFolders, { moveDocs.value = null }) { target ->
            moveDocs.value = null
            docs.forEach { vm.renameDocument(it.docId, vm.documentDisplayName(it), target ?: "") }
        }
    }
    sendDocs.value?.let { docs ->
        // The send sheet (DocSendSheet): the chosen files, the chats (filtered by the
        // sheet's search), the recent ones (chats with a last message) and the swipe that sends.
        val close = { sendDocs.value = null }
        docSendSheet(ArrayList(docs.map { documentEntry(it, vm.documentDisplayName(it)) }), vm.friends, close) { targets ->
            // One shared count of the sends' results: the toast comes once all have answered.
            val done = app.attachment.SendProgressCallback(kotlin.jvm.internal.Ref.IntRef(), kotlin.jvm.internal.Ref.IntRef(), targets.size * docs.size, vm, 2)
            targets.forEach { chat -> docs.forEach { vm.sendDocumentToChat(it.docId, chat as String, "", done as (Boolean) -> Unit) } }
            close()
        }
    }
    shareDoc.value?.let { doc ->
        AlertDialog(
            onDismissRequest = { shareDoc.value = null },
            title = { Text("Доступ к файлу", color = Color.White) },
            text = { DocumentSharingContent(doc, vm, shareKey) },
            confirmButton = {
                TextButton(onClick = {
                    val key = shareKey.value.trim()
                    if (key.isNotEmpty()) vm.shareDocumentWithPeer(doc.docId, key) { ok -> vm.setToast(if (ok) "Доступ открыт" else "Не удалось открыть доступ") }
                    shareDoc.value = null
                }) { Text("Открыть доступ") }
            },
            dismissButton = { TextButton(onClick = { shareDoc.value = null }) { Text("Отмена") } },
            containerColor = Color(0xFF151A26),
        )
    }
    renameDoc.value?.let { doc ->
        AlertDialog(
            onDismissRequest = { renameDoc.value = null },
            title = { Text("Переименовать", color = Color.White) },
            text = { OutlinedTextField(renameText.value, { renameText.value = it }, singleLine = true) },
            // The rename button is ComposeContent kind 6 (DispatchingAction 28).
            confirmButton = { app.miniapp.ui.ComposeContent(vm, doc, renameText, renameDoc, 6)() },
            dismissButton = { TextButton(onClick = { renameDoc.value = null }) { Text("Отмена") } },
            containerColor = Color(0xFF151A26),
        )
    }
    if (showNewFolder.value == true) {
        AlertDialog(
            onDismissRequest = { showNewFolder.value = false },
            title = { Text("Новая папка", color = Color.White) },
            text = { OutlinedTextField(newFolderName.value as String, { newFolderName.value = it }, singleLine = true, label = { Text("Название") }) },
            confirmButton = { DocumentsActionButton(vm, newFolderName, showNewFolder, 6).invoke(currentComposer, 0) },
            dismissButton = { TextButton(onClick = { showNewFolder.value = false }) { Text("Отмена") } },
            containerColor = Color(0xFF151A26),
        )
    }
    if (showDevices.value == true) {
        AlertDialog(
            onDismissRequest = { showDevices.value = false },
            title = { Text("Документы на моих устройствах", color = Color.White) },
            text = { Text("Файлы хранятся зашифрованными на сервере и доступны с каждого вашего устройства.", color = Palette.textSecondary) },
            confirmButton = { TextButton(onClick = { showDevices.value = false }) { Text("Понятно") } },
            containerColor = Color(0xFF151A26),
        )
    }
}

/** Loads [doc] decrypted and opens it in an app the user picks; a toast tells when that fails. */
private fun openDocument(context: android.content.Context, vm: GarrotecViewModel, doc: GarrotecDocument) {
    vm.downloadDocumentToFile(doc.docId) { file, _ ->
        android.os.Handler(android.os.Looper.getMainLooper()).post {
            app.call.ui.LinkScreens.openFile(context, file)?.let { vm.setToast(it) }
        }
    }
}

/**
 * A tile of the mesh screen: [icon], [title] and the [subtitle] under it; a tap runs [onClick]
 * while [enabled].
 */
@Composable
fun MeshActionTile(
    title: String,
    subtitle: String,
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    modifier: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    val shape = androidx.compose.foundation.shape.RoundedCornerShape(16.dp)
    androidx.compose.foundation.layout.Row(
        modifier.clip(shape)
            .background(Palette.surface.copy(alpha = 0.7f))
            .border(1.dp, Palette.accent.copy(alpha = 0.25f), shape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(12.dp)
            .alpha(if (enabled) 1f else 0.5f),
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
    ) {
        androidx.compose.material3.Icon(icon, contentDescription = null, tint = Palette.accent)
        androidx.compose.foundation.layout.Spacer(androidx.compose.ui.Modifier.width(10.dp))
        androidx.compose.foundation.layout.Column {
            Text(title, color = Palette.textPrimary, fontSize = 14.sp, fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold)
            Text(subtitle, color = Palette.textSecondary, fontSize = 12.sp, maxLines = 2)
        }
    }
}

/** Shows or hides a dialog held in [state]. */
fun writeDialogShown(state: androidx.compose.runtime.MutableState<in Boolean>, shown: Boolean) {
    state.value = shown
}

/** The current value of a boolean flag state. */
fun readBooleanFlag(state: androidx.compose.runtime.MutableState<Boolean>): Boolean = state.value

/** Writes [value] into a boolean state. */
fun writeBooleanState(state: androidx.compose.runtime.MutableState<in Boolean>, value: Boolean) {
    state.value = value
}

/**
 * The accent choices of the settings' colour picker: the theme's default neon blue first, then
 * the other accents of the palette, each with two stops of its gradient.
 */
val accentColorPresets: List<AccentColorPreset> = listOf(
    AccentColorPreset("Неон", app.theme.ThemeAccents.primaryBlue, app.theme.ThemeAccents.secondaryBlue, app.theme.ThemeAccents.tertiaryBlue),
    AccentColorPreset("Бирюза", app.theme.ThemeAccents.accentTeal, app.theme.ThemeAccents.accentGreen, app.theme.ThemeAccents.accentBlue),
    AccentColorPreset("Фиалка", app.theme.ThemeAccents.accentViolet, app.theme.ThemeAccents.accentPink, app.theme.ThemeAccents.accentBlue),
    AccentColorPreset("Роза", app.theme.ThemeAccents.accentRose, app.theme.ThemeAccents.accentPink, app.theme.ThemeAccents.accentViolet),
    AccentColorPreset("Янтарь", app.theme.ThemeAccents.accentAmber, app.theme.ThemeAccents.accentRose, app.theme.ThemeAccents.accentViolet),
    AccentColorPreset("Изумруд", app.theme.ThemeAccents.accentGreen, app.theme.ThemeAccents.accentTeal, app.theme.ThemeAccents.accentBlue),
)

/**
 * The accent colour picker of the settings: a titled row of [accentColorPresets] tiles; a tap
 * makes that accent the app's (AccentColorPickerActionLambda). Called with the caller's
 * [composer] from the settings' composer-taking content classes; [changed] is theirs, unused.
 */
@Suppress("UNUSED_PARAMETER")
fun AccentColorPicker(changed: Int, composer: androidx.compose.runtime.Composer, viewModel: GarrotecViewModel) {
    composer.emit { AccentColorPickerPanel() }
}

@OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)
@Composable
private fun AccentColorPickerPanel() {
    val context = androidx.compose.ui.platform.LocalContext.current
    androidx.compose.foundation.layout.Column {
        Text("Цвет акцента", color = Palette.textPrimary, fontSize = 15.sp, fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold)
        androidx.compose.foundation.layout.Spacer(androidx.compose.ui.Modifier.height(10.dp))
        androidx.compose.foundation.layout.FlowRow(
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(10.dp),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(10.dp),
        ) {
            AccentColorPickerContent(context, accentColorPresets)
        }
    }
}

/**
 * A radio option of the message-channel choice (mail and mesh settings): [title] over
 * [subtitle], checked when [selected]; a tap runs [onClick]. The same row as [ChannelOptionRow].
 */
@Composable
fun ChannelOption(selected: Boolean, title: String, subtitle: String, onClick: () -> Unit) {
    ChannelOptionRow(selected, onClick, title, subtitle)
}

/**
 * A document sent in a chat (DocBubbleContent: type icon, name, size, the transfer line or a hint,
 * and the download button). A tap hands the document's id and file name to [onOpenFile], a long
 * press calls [onLongPress]. While the document downloads (its transfer is kept under the document
 * id, see CatalogLoader) the button spins; a document already fetched into the chat cache is
 * offered to open rather than download. The bubble is tinted with the document type's accent,
 * stronger for [isOutgoing] ones. (Shape and tint guessed.)
 */
@OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
@Composable
@JvmName("DocBubble")
fun DocumentBubble(message: su.garrotec.viewmodel.Message, isOutgoing: Boolean, onOpenFile: (String, String) -> Unit, onLongPress: () -> Unit) {
    val visual = androidx.compose.runtime.remember(message.docFilename, message.docMime) { DocVisualInfo.forDoc(message.docFilename, message.docMime) }
    val transfer = app.io.CatalogLoader.transfers[message.docId]
    val cacheDir = androidx.compose.ui.platform.LocalContext.current.cacheDir
    val canOpen = androidx.compose.runtime.remember(message.docId, transfer == null) {
        transfer == null && message.docId.isNotBlank() && su.garrotec.viewmodel.chatDocumentCacheFile(cacheDir, message.docId).isFile
    }
    val shape = androidx.compose.foundation.shape.RoundedCornerShape(18.dp)
    androidx.compose.material3.Surface(
        modifier = androidx.compose.ui.Modifier.clip(shape).combinedClickable(
            onClick = { onOpenFile(message.docId, message.docFilename) },
            onLongClick = onLongPress,
        ),
        shape = shape,
        color = visual.accent.copy(alpha = if (isOutgoing) 0.22f else 0.14f),
        border = androidx.compose.foundation.BorderStroke(1.dp, visual.accent.copy(alpha = 0.35f)),
    ) {
        DocBubbleContent(visual, transfer, transfer != null, message, canOpen).invoke(androidx.compose.runtime.currentComposer, 0)
    }
}

/**
 * The badge of a document: its short name on its two accents, and while [transfer] runs, the
 * done part as a ring ([compact]: the small form). Guessed from the restart lambda
 * MultiScreenLambda (kind 6): only the arguments are known.
 */
@Composable
@JvmName("DocumentPreviewContent")
fun DocumentPreview(info: DocVisualInfo, modifier: Modifier = Modifier, compact: Boolean = false, transfer: app.io.DocTransfer? = null) {
    val side = if (compact) 40.dp else 56.dp
    androidx.compose.foundation.layout.Box(
        modifier.size(side).clip(androidx.compose.foundation.shape.RoundedCornerShape(12.dp))
            .background(androidx.compose.ui.graphics.Brush.linearGradient(listOf(info.accent, info.accent2))),
        contentAlignment = androidx.compose.ui.Alignment.Center,
    ) {
        Text(info.shortName, color = androidx.compose.ui.graphics.Color.White, fontSize = if (compact) 10.sp else 12.sp, fontWeight = androidx.compose.ui.text.font.FontWeight.Bold)
        if (transfer != null) {
            androidx.compose.material3.CircularProgressIndicator(
                progress = { transfer.progress() }, modifier = Modifier.matchParentSize().padding(3.dp),
                color = androidx.compose.ui.graphics.Color.White, strokeWidth = 2.dp,
            )
        }
    }
}

/** [DocumentPreview] with the composer passed in; [default] bits 1, 2, 3: modifier, compact, transfer not given. */
fun DocumentPreview(info: DocVisualInfo, modifier: Modifier?, compact: Boolean, transfer: app.io.DocTransfer?, composer: androidx.compose.runtime.Composer, changed: Int, default: Int) {
    composer.emit {
        DocumentPreview(info, if (default and 2 != 0 || modifier == null) Modifier else modifier, if (default and 4 != 0) false else compact, if (default and 8 != 0) null else transfer)
    }
}
