/*
 * A suspend action that prepares an attachment file and reports the outcome through the shared
 * file, loading and error states. It returns early when disabled, when a real file is already
 * present, or when in forceDownload mode the loading flag is already set. Otherwise it clears the
 * states and then either only sets the flag or downloads the file on the IO dispatcher. In both
 * branches the flag ends true.
 */
package app.ui.compose

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadAttachmentFileAction(
    private val enabled: Boolean,
    private val forceDownload: Boolean,
    private val fileState: androidx.compose.runtime.MutableState<java.io.File?>,
    private val loadingState: androidx.compose.runtime.MutableState<Boolean>,
    private val errorState: androidx.compose.runtime.MutableState<Boolean>,
    private val fileName: String,
    private val context: Context
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        if (!enabled) return
        val currentFile = fileState.value
        // The isFile check means a File whose disk copy is gone is fetched again.
        if (currentFile != null && currentFile.isFile) return
        if (forceDownload && loadingState.value) return

        loadingState.value = false
        errorState.value = false
        fileState.value = null

        // In this mode the file is not fetched here; only the flag is set
        if (forceDownload) {
            loadingState.value = true
            return
        }

        // The download runs as the withContext block on the IO dispatcher; a null result means no
        // file was obtained.
        val downloadResult = withContext(Dispatchers.IO, DownloadMessageFile(context, fileName))
        fileState.value = downloadResult
        errorState.value = downloadResult == null
        loadingState.value = true
    }
}
