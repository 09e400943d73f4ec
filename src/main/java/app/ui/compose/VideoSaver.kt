/*
 * Runs VideoCopier with the URI and file on the IO dispatcher while a shared saving flag is
 * raised, then shows a short toast saying whether the copier's Boolean result reported success.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoSaver(
    private val context: Context,
    private val file: File,
    private val uri: Uri,
    private val saving: MutableState<Boolean>,
) {
    suspend fun run() {
        // The flag is raised before the switch to IO and lowered after it returns, so observers
        // see it set for the whole copy.
        saving.value = true
        val ok = withContext(Dispatchers.IO, VideoCopier(context, uri, file, null))
        saving.value = false
        Toast
            .makeText(context, if (ok) "Видео сохранено" else "Не удалось сохранить видео", Toast.LENGTH_SHORT)
            .show()
    }
}
