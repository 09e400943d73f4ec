/*
 * Runs a chat video file load for one message and media id as a suspend callable, then reports the
 * outcome to onDone on the main thread.
 */
package su.garrotec.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GarrotecViewModelLoadMediaClosure2(
    private val viewModel: GarrotecViewModel,
    private val message: Message,
    private val mediaId: String,
    private val onProgress: (Long, Long) -> Unit,
    private val onDone: (String) -> Unit,
) : suspend () -> Unit {

    override suspend fun invoke() {
        val file = runCatching {
            // progress updates are delivered on the main thread
            viewModel.loadChatVideoFileInternal(message, mediaId, ByteArgPairStep(viewModel, onProgress) as (Long, Long) -> Unit)
        }.getOrNull()
        viewModel.main {
            // A loaded file gives "FILE:" followed by its absolute path, while a thrown load or a
            // null file gives an empty string.
            onDone(file?.let { "FILE:${it.absolutePath}" } ?: "")
        }
    }
}
