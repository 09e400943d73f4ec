/*
 * Fetches a channel post's file through the model, saves it to Downloads under the file's name and
 * MIME type, and passes the outcome to the main thread.
 */
package su.garrotec.viewmodel

import android.net.Uri
import app.channelpost.ChannelPostFile
import java.io.File

/**
 * Загрузка файла поста канала и сохранение его в «Загрузки».
 * Итог сообщается тостом и через [onDone] в главном потоке.
 */
internal class GarrotecViewModelDownloadChannelPostFileClosure(
    private val model: GarrotecViewModel,
    private val post: ChannelPost,
    private val channelId: String,
    private val onDone: (Uri?, String) -> Unit,
    private val file: ChannelPostFile,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val path = model.prepareChannelPostVideo(post.fileId, post.e2eeVersion, "file", channelId = channelId)
        // A blank path means the fetch failed, so returning here skips the save step.
        if (path.isBlank()) {
            model.main {
                model.setToast("Файл не скачан: доступ закрыт или нет сети")
                onDone(null, "")
            }
            return
        }
        // Any exception from parsing the path or saving becomes a null uri instead of escaping
        // invoke.
        val uri = runCatching {
            File(Uri.parse(path).path ?: "")
                .let { src -> model.saveToDownloads(src, file.name, file.mime) }
        }.getOrNull()
        model.main(MultiActionTask(model, uri, file, onDone, 1) as () -> Unit)
    }
}
