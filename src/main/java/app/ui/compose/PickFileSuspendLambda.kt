/*
 * Replaces a pending video. It clears the held file and URI, then runs PendingFileTask with the
 * previous file on the IO dispatcher. If the title is not blank, it runs VideoFileTask, whose pair
 * becomes the new URI and file.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.Message

@Suppress("UNCHECKED_CAST")
suspend fun PickFileSuspendLambda(
    pendingVideoFile: MutableState<File?>,
    pendingVideoUri: MutableState<Uri?>,
    videoTitle: MutableState<String>,
    archive: Message,
    context: Context,
    clearVideoFile: MutableState<Boolean?>,
) {
    // The old file is captured before the holders are cleared, so it can still be passed to the
    // first task.
    val previousFile = pendingVideoFile.value
    pendingVideoFile.value = null
    pendingVideoUri.value = null
    // both tasks are suspend lambdas run on the IO dispatcher
    withContext(Dispatchers.IO, PendingFileTask(previousFile, null) as suspend CoroutineScope.() -> Any?)
    // A blank title returns early and leaves both holders null.
    if (videoTitle.value.isBlank()) {
        return
    }
    val result = withContext(
        Dispatchers.IO,
        VideoFileTask(videoTitle, archive, context, null) as suspend CoroutineScope.() -> Pair<Uri?, File?>?,
    )
    pendingVideoUri.value = result?.first
    pendingVideoFile.value = result?.second
    // A null result leaves both holders null and sets clearVideoFile to true.
    if (result == null) {
        clearVideoFile.value = true
    }
}
