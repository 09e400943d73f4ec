package app.ui.compose

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel

class VideoDocumentSender(
    private val baseName: String,
    private val context: Context,
    private val uri: Uri,
    private val viewModel: GarrotecViewModel,
    private val chatId: String,
    private val progress: MutableState<Boolean>,
    private val progressPercent: MutableIntState,
) {
    suspend fun run() {
        // A blank or failing name lookup falls back to "video_<baseName>.mp4".
        val name =
            runCatching {
                DocumentSelection.displayFileName(context, uri, "document")
            }.getOrNull()
                ?.takeIf(
                    String::isNotBlank,
                ) ?: "video_$baseName.mp4"
        // Missing MIME type defaults to video/mp4, and an unreadable size defaults to 0.
        val mime = context.contentResolver.getType(uri) ?: "video/mp4"
        val size = runCatching { DocumentSelection.fileSize(context, uri) }.getOrNull() ?: 0L
        // Progress state is updated on the main thread before the upload starts.
        withContext(Dispatchers.Main, ProgressUpdater(progress, progressPercent, null))
        viewModel.sendEncryptedDocumentToChat(OpenUriStreamAction(context, uri, 1), size, name, mime, chatId)
    }
}
