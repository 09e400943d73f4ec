package app.ui.compose

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import su.garrotec.viewmodel.GarrotecDocument
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The entries of the documents screen's menu (DocumentsMenuContent; the same menu as
 * DropdownMenuContent2's documents variant): select every listed document (pairs of a
 * document and its shown name, held in settingsUpdates), save the selected ones (downloadContext) to Downloads, and ask to delete
 * them ([showDeleteConfirm]). Every entry closes the menu ([expandedState]).
 */
class DocumentsMenuItems(
    private val context: Context,
    private val expandedState: MutableState<Boolean>,
    private val showDeleteConfirm: MutableState<Boolean>,
    @Suppress("unused") private val deleteInProgress: MutableState<Boolean>,
    private val selectedIdsState: SnapshotStateList<Any>,
    private val downloadContext: ArrayList<Any>,
    private val settingsUpdates: List<Any>,
    private val viewModel: GarrotecViewModel,
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") scope: ColumnScope) {
        DropdownMenuItem(text = ChatComposableLambdas2.lambdaD, onClick = {
            DocumentSelectAction(settingsUpdates, expandedState, selectedIdsState, 1).invoke()
        })
        if (downloadContext.isNotEmpty()) {
            DropdownMenuItem(text = ChatComposableLambdas2.lambdaE, onClick = {
                expandedState.value = false
                downloadSelection()
            })
            DropdownMenuItem(text = ChatComposableLambdas2.lambdaG, onClick = {
                expandedState.value = false
                showDeleteConfirm.value = true
            })
        }
    }

    /** Loads every selected document, decrypted, and saves it to Downloads; a toast tells how each went. */
    private fun downloadSelection() {
        downloadContext.filterIsInstance<GarrotecDocument>().forEach { doc ->
            viewModel.downloadDocumentToFile(doc.docId) { file, name ->
                val saved = file?.let { viewModel.saveToDownloads(it, name.ifBlank { doc.filename }, doc.mime) }
                if (file != null) file.delete()
                Toast.makeText(
                    context,
                    if (saved != null) "Сохранено в «Загрузки»: ${name.ifBlank { doc.filename }}" else "Ошибка загрузки",
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }
}
