package app.ui.compose

import android.content.ContentValues
import android.content.Context
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The save job of ChatActionLambda kind 11: copies the media file at [path] into the shared
 * Downloads as [fileName] of type [mimeType], tells the outcome in a toast and clears [busy], which
 * the action set before the launch.
 */
class SaveMediaJob(
    private val context: Context,
    private val path: String,
    private val fileName: String,
    private val mimeType: String,
    private val busy: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val saved = withContext(Dispatchers.IO) {
            runCatching {
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                }
                val uri = context.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)!!
                // The copy (CopyUriToFile) answers false when it fails.
                check(CopyUriToFile(context, uri, File(path)))
            }.isSuccess
        }
        Toast.makeText(context, if (saved) "Сохранено в «Загрузки»" else "Не удалось сохранить", Toast.LENGTH_SHORT).show()
        busy.value = false
    }
}
