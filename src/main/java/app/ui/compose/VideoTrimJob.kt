package app.ui.compose

import android.content.Context
import android.net.Uri
import android.util.Base64
import android.widget.Toast
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.media2.VideoTrimmer
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The send job of the video message editor (launched by [StartLoadingAction]): cuts
 * [startMs]..[endMs] out of the recorded video at [path] and hands the clip with [sendMode] to
 * [onSend]. A range that covers the whole video ([durationMs]) sends the recording as it is,
 * without re-encoding. [processing] is cleared when the job ends, whatever the outcome; a failed
 * cut shows a toast and sends nothing.
 */
@Suppress("UNCHECKED_CAST")
class VideoTrimJob(
    private val startMs: Long,
    private val endMs: Long,
    private val path: String,
    private val onSend: Function2<*, *, *>,
    private val context: Context,
    private val sendMode: Int,
    private val durationMs: MutableLongState,
    private val processing: MutableState<*>,
) : suspend (CoroutineScope) -> Unit {

    /** The form the Java launch site calls, with the unused completion argument of a suspend lambda. */
    constructor(
        startMs: Long, endMs: Long, path: String, onSend: Function2<*, *, *>, context: Context, sendMode: Int,
        durationMs: MutableLongState, processing: MutableState<*>, completion: Continuation<*>?,
    ) : this(startMs, endMs, path, onSend, context, sendMode, durationMs, processing)

    override suspend fun invoke(scope: CoroutineScope) {
        val source = File(path)
        try {
            val whole = startMs <= 0L && (durationMs.longValue <= 0L || endMs >= durationMs.longValue)
            val clip = if (whole) {
                source
            } else {
                val base64 = RangeFetcher(context, Uri.fromFile(source).toString(), startMs, endMs - startMs).run() as String
                withContext(Dispatchers.IO) {
                    File.createTempFile("video_message_trim_", ".mp4", context.cacheDir).apply {
                        writeBytes(Base64.decode(base64, Base64.NO_WRAP))
                    }
                }
            }
            withContext(Dispatchers.Main) { (onSend as (File, Int) -> Unit).invoke(clip, sendMode) }
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                Toast.makeText(context, "Не удалось обрезать видео", Toast.LENGTH_SHORT).show()
            }
        } finally {
            (processing as MutableState<Boolean>).value = false
        }
    }
}
