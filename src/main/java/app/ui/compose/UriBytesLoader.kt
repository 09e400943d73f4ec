/*
 * Reads all bytes at a URI through the content resolver, off the caller's dispatcher. It then
 * switches to the main dispatcher to pass the result, or null, to loadCoverCoroutine along with
 * the view model and state. invoke only delegates to load, so the object can be launched as a
 * coroutine block.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel

class UriBytesLoader(
    private val context: Context,
    private val uri: Uri,
    private val state: MutableState<ByteArray?>,
    private val viewModel: GarrotecViewModel
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /** As UriPickerCallback launches it (the continuation slot of the compiled lambda is unused). */
    constructor(context: Context, uri: Uri, state: MutableState<ByteArray?>, completion: kotlin.coroutines.Continuation<*>?, viewModel: GarrotecViewModel) :
        this(context, uri, state, viewModel)

    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = load()

    suspend fun load() {
        // A thrown exception gives null, the same as a missing stream.
        val bytes = runCatching {
            context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
        }.getOrNull()

        withContext(Dispatchers.Main) {
            loadCoverCoroutine(bytes, viewModel, state)
        }
    }
}
