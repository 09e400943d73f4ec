package app.ui.compose

import android.content.Context
import android.net.Uri
import android.util.Base64
import androidx.compose.runtime.MutableState
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.Message

/**
 * Writes the video of [message] to a cache file named after [title] (PickFileSuspendLambda); the
 * file and its Uri, or null when the message carries no readable video.
 */
class VideoFileTask(
    private val title: MutableState<String>,
    private val message: Message,
    private val context: Context,
    private val completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Pair<Uri?, File?>? {
    override suspend fun invoke(scope: CoroutineScope): Pair<Uri?, File?>? = runCatching {
        val bytes = Base64.decode(message.video.ifBlank { return null }, Base64.DEFAULT)
        val name = title.value.replace(Regex("[^\\w.-]"), "_").let { if (it.endsWith(".mp4")) it else "$it.mp4" }
        val file = File(context.cacheDir, name).apply { writeBytes(bytes) }
        Uri.fromFile(file) to file
    }.getOrNull()
}
