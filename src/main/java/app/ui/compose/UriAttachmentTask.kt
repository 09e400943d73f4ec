package app.ui.compose

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * UriPickerCallback's third kind: the picked file's bytes are read off the main thread and put in
 * [state]; an unreadable file only shows a toast. (A guess: its caller gives no more than the
 * other two kinds take.)
 */
class UriAttachmentTask(
    private val context: Context,
    private val uri: Uri,
    private val state: MutableState<Any?>,
    private val completion: Continuation<*>?,
    private val viewModel: GarrotecViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val bytes = withContext(Dispatchers.IO) {
            runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
        }
        if (bytes != null) state.value = bytes else viewModel.setToast("Не удалось открыть файл")
    }
}
