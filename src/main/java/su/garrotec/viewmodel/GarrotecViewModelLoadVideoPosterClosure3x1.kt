package su.garrotec.viewmodel

import ui.chat.TimedFrame
import kotlinx.coroutines.CoroutineScope
import app.util.VideoThumbnails

/**
 * Достаёт видеофайл сообщения и снимает с него постер; при неудаче
 * запоминает ключ в videoPosterFailed. Временный файл всегда удаляется.
 */
internal class GarrotecViewModelLoadVideoPosterClosure3x1(
    private val model: GarrotecViewModel,
    private val key: String,
    private val message: Message,
) : suspend (CoroutineScope) -> TimedFrame? {
    override suspend fun invoke(scope: CoroutineScope): TimedFrame? {
        // Any exception while loading the file is treated as a missing file.
        val file = runCatching { model.loadChatVideoFileInternal(message, key) }.getOrNull()
        if (file == null) {
            model.videoPosterFailed.add(key)
            return null
        }
        // The finally block deletes the temporary file even when thumbnail extraction throws; a
        // null thumbnail is returned without being cached or marked as failed.
        try {
            return VideoThumbnails.extractThumbnail(file)?.also { model.videoPosterCache[key] = it.frame }
        } finally {
            file.delete()
        }
    }
}
