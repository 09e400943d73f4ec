package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Runs on the main thread after [ImageBytesLoader2] has read a picked image: unreadable bytes
 * (null) become an error message; otherwise the bytes are shown as the preview and uploaded as the
 * user's avatar, with [isLoadingState] set until the upload answers.
 */
class ImageUploadJob(
    private val bytes: ByteArray?,
    private val viewModel: GarrotecViewModel,
    private val imageBytesState: MutableState<ByteArray?>,
    private val isLoadingState: MutableState<Boolean>,
    private val onError: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (bytes == null) {
            isLoadingState.value = false
            onError.value = "Не удалось прочитать изображение"
            return
        }
        imageBytesState.value = bytes
        onError.value = null
        isLoadingState.value = true
        viewModel.addMyAvatar(bytes) { ok ->
            isLoadingState.value = false
            if (!ok) onError.value = "Не удалось загрузить аватар"
        }
    }
}
