/*
 * Runs VoicePreviewWriter for the named file on the IO dispatcher, then stores the returned file
 * in resultState on the caller's context.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FileDownloader(
    context: android.content.Context,
    fileName: String,
    resultState: MutableState<File?>
) {
    val file = withContext(Dispatchers.IO) {
        VoicePreviewWriter(context, fileName).write(this)
    }
    resultState.value = file
}
