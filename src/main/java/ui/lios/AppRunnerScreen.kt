package ui.lios

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape
import app.util.BlockParser
import lios.FieldCollector as BlockStore
import lios.BlockFilter as BlockTransform
import lios.AppSession as CellState
import lios.LifecycleState
import lios.LiosRuntime
import lios.LiosUi
import lios.RunState
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.ui.platform.LocalContext
import ui.chat.SwitchLambda2

// Экран запущенной ячейки: шапка с кнопкой закрытия, содержимое и активный запрос рантайма.
@Composable
internal fun AppRunnerScreen(cell: CellState, onClose: () -> Unit,
    onRestore: (CellState) -> Unit,
    blockTransform: BlockTransform, blockStates: SnapshotStateMap<String, String>,
    blockStore: BlockStore) {
    val m = cell.manifest
    // Each new screen of the app brings its input values into the shared fields, except the ones
    // the user is editing (DiffMapUpdater).
    LaunchedEffect(cell, cell.diagnostics) { DiffMapUpdater(blockStore, cell, blockStates) }
    // A file the app asks to open (file.open.selected: its type in statusText) is picked by the
    // system's document picker; the picked file goes to the app (SelectedFileSender).
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val openFile = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument(), SwitchLambda2(scope, cell, context, 9) as (Uri?) -> Unit)
    LaunchedEffect(cell, cell.statusText) { ViewModelValueSender(cell, openFile) }
    // A file of the app's data/ that it asks to save (file.save.selected: its name in alert) goes
    // where the user points the system's save dialog (SelectedEntrySender opens it with that name).
    val saveFile = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("*/*")) { uri: Uri? ->
        val name = cell.alert ?: return@rememberLauncherForActivityResult
        cell.alert = null
        scope.launch(kotlinx.coroutines.Dispatchers.IO) {
            val bytes = LiosRuntime.fileStore.listEntries(cell.appId, cell.storeKind)[name]
            val saved = uri != null && bytes != null && runCatching { context.contentResolver.openOutputStream(uri, "wt")!!.use { it.write(bytes) } }.isSuccess
            if (saved) cell.sendEvent("cap", "file.save.selected", name) else cell.sendDenied("file.save.selected", if (uri == null) "место не выбрано" else "файл не сохранён")
        }
    }
    LaunchedEffect(cell, cell.alert) { SelectedEntrySender(cell, saveFile) }
    // imePadding keeps the header, the content and the prompt above the on-screen keyboard.
    Column(Modifier.fillMaxSize().imePadding()) {
        // Хедер со своей иконкой
        Row(Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically) {
            // The back glyph changes with launchArgs: a cell started with launch arguments shows a
            // collapse arrow instead of a back arrow, but both call onClose.
            roundIcon(if (cell.launchArgs != null) "⌄" else "←", onClose)
            Spacer(Modifier.width(10.dp))
            Text(m.icon, fontSize = 22.sp)
            Spacer(Modifier.width(8.dp))
            Column(Modifier.weight(1f)) {
                // Заголовок рантайма — непустой title важнее имени приложения.
                Text(cell.diagnostics?.title.takeIf{ !it.isNullOrBlank() }
                    ?: m.name, color = Color.White, fontSize = 17.sp,
                    fontWeight = FontWeight.Bold)
                // Под именем — номер ячейки и, если он есть, номер процесса.
                Text("🔒 ячейка ${cell.index + 1}" +
                    if (cell.progress>0) " · процесс ${cell.progress}" else "",
                    color = accentTeal, fontSize = 11.sp, maxLines = 1,
                    overflow = TextOverflow.Ellipsis)
            }
            // This button goes through closeApp, so it can do more than the header
            // arrow, which only calls onClose.
            Text("Закрыть",
                Modifier.clip(RoundedCornerShape(10.dp))
                    .clickable { closeApp(cell, onClose) }
                    .padding(8.dp),
                color = errorColor, fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold)
        }
        // weight(1f) lets only the content scroll and gives it the height left over. The header
        // stays fixed and the prompt stays below.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // A crash takes priority: the error and restore options show even if diagnostics
            // already exist.
            if (cell.runState == RunState.CRASHED) {
                Text("⚠ ${cell.errorText}",
                    color = errorColor, fontSize = 14.sp)
                // Блок восстановления показывается, только если эффект
                // подтвердил, что состояние ячейки можно восстановить.
                val restorable = remember(cell) {
                    // Starts as false, so the restore button stays hidden until the check
                    // finishes. Keying on cell resets it when another cell is shown.
                    mutableStateOf<Boolean?>(false)
                }
                // The check runs in a coroutine, once per cell, and is not repeated on
                // recomposition (LoadBooleanStateLambda, on the IO dispatcher).
                LaunchedEffect(cell) { LoadBooleanStateLambda(cell, restorable).load() }
                // If the check reports false, only the error text is shown and there is no way to
                // restore.
                if (restorable.value == true) {
                    promptButton("↺ Восстановить",
                        accentColor, Modifier.fillMaxWidth(), ItemLookupAction(onRestore, cell, 0))
                    Text("Приложение продолжит с последней контрольной точки: " +
                        "сохраняется его состояние, а не память целиком.",
                        color = secondaryTextColor, fontSize = 12.sp,
                        lineHeight = 16.sp)
                }
            } else if (cell.diagnostics == null) {
                // Before the first diagnostics arrive, the text tells a recovery apart from a
                // normal start.
                Text(if (cell.lifecycle.state == LifecycleState.RESTARTING)
                        "Восстановление…" else "Запуск ячейки…",
                    color = secondaryTextColor, fontSize = 14.sp)
            } else {
                // This branch is reached only after the null check above, so the !! matches that
                // check.
                val d = cell.diagnostics!!
                // Показываются только блоки, которые пережили преобразование.
                LiosUi(d.title, d.live, d.blocks.mapNotNull { BlockParser.filterByPlatform(it, blockTransform) }).blocks.forEach { block ->
                    renderBlock(block, blockStates, blockStore, cell, blockTransform)
                }
            }
        }
        // Активный запрос рантайма показывается отдельным диалогом.
        cell.lastError?.let { req ->
            PermissionPrompt(cell, req)
        }
    }
}
