/*
 * Saves a message's video to a file named after the message: the save runs on the IO dispatcher,
 * then a toast reports success or failure and the downloading flag is cleared.
 */
package app.ui.compose

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.SaveVideoAction(
    context: Context,
    chatId: String,
    videoUrl: String,
    msgId: String,
    isDownloading: MutableState<Any>) {
    // take(8) uses at most the first 8 characters of the ID, so a shorter ID is used whole.
    val filename = "garrotec_video_${msgId.take(8)}.mp4"
        val ok = withContext(Dispatchers.IO) {
            VideoDownloadSaver(videoUrl,chatId, filename,context).save()
        }
        // The flag is reset whatever the result, after withContext has returned to the caller's
        // dispatcher.
        isDownloading.value = false
        Toast.makeText(context,
            if (ok) "Видео сохранено в Загрузки" else "Не удалось скачать видео",
            Toast.LENGTH_SHORT).show()

}
