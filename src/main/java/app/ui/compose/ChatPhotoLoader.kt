package app.ui.compose

import androidx.compose.runtime.ProduceStateScope
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

/**
 * Загружает фото чата через вьюмодель и записывает результат в состояние produceState:
 * загруженный bitmap либо отметку, что фото нет.
 */
suspend fun ProduceStateScope<Any?>.loadChatPhoto(
    viewModel: GarrotecViewModel,
    message: Message,
) {
    // A null bitmap becomes ChatPhotoMissing, so the state always ends with a definite result
    // rather than null.
    value = viewModel.loadChatPhotoBitmap(message)?.let { bitmap ->
        ChatPhotoLoaded(bitmap)
    } ?: ChatPhotoMissing
}
