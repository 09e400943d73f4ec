package app.ui.compose

import android.content.Context
import android.net.Uri
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The copy step of [VideoSaver]: writes the video file to the uri the user picked, on the
 * dispatcher it is run with. Gives true when the copy finished.
 */
class VideoCopier(
    private val context: Context,
    private val uri: Uri,
    private val file: File,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean = CopyUriToFile(context, uri, file)
}
