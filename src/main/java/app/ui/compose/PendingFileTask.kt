package app.ui.compose

import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Deletes the temporary [file] that the video editor no longer shows (PickFileSuspendLambda). */
class PendingFileTask(private val file: File?, private val completion: Continuation<*>?) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = file?.takeIf { it.isFile }?.delete()
}
