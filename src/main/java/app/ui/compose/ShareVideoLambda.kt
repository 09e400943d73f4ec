/*
 * Shares a video file while reporting progress through uploadingState, and wraps that routine as a
 * suspend job that callers can launch.
 */
package app.ui.compose

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun shareVideoLambda(
    context: Context,
    videoFile: File,
    uploadingState: MutableState<Boolean>,
) {
    uploadingState.value = true
    // ShareVideoAction runs on the IO dispatcher and returns success as a Boolean. The flag is set
    // before the action and cleared after it, so UI bound to it shows the work in progress.
    val shared: Boolean = withContext(Dispatchers.IO) { ShareVideoAction(this, context, videoFile).run() }
    uploadingState.value = false
    // On failure, a short toast says the video could not be shared.
    if (!shared) {
        Toast.makeText(context, "Не удалось поделиться видео", Toast.LENGTH_SHORT).show()
    }
}

/** [shareVideoLambda] as the job its callers launch (ui.lios.ChatActionLambda branch 10); the last argument is the continuation slot. */
class ShareVideoLambda(
    private val context: Context,
    private val videoFile: File,
    private val uploadingState: MutableState<*>,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) = shareVideoLambda(context, videoFile, uploadingState as MutableState<Boolean>)
}
