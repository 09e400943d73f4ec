/*
 * Rejects a picked file over the size limit with a toast; otherwise it stores the file's URI,
 * name, description and size in the editor draft.
 */
package app.ui.compose

import android.net.Uri
import su.garrotec.viewmodel.GarrotecViewModel

class SaveCoverBackgroundAction(private val fileSize: Long, private val viewModel: GarrotecViewModel, private val draft: EditorState, private val uri: Uri, private val name: String, private val description: String) {
    suspend fun run() {
        // A size equal to the limit passes, and only strictly larger files are rejected.
        if (fileSize > 99614720) {
            viewModel.setToast("Файл больше " + formatFileSize(99614720) + " — в канал не поместится")
        } else {
            draft.selectedItem.value = uri
            draft.title.value = name
            draft.subtitle.value = description
            draft.id.longValue = fileSize
        }
    }
}
