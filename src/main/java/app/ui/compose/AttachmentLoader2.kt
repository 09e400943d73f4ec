/*
 * Reloads an attachment, but only when a player exists. It first clears the previously downloaded
 * file and URI, deleting the old file on the IO dispatcher. It then resolves the current text into
 * a URI and file on IO and publishes both. If no URI comes back, it passes the retry, loading and
 * ready flags to MessageContent helpers. Clearing happens before the blank-text check, so blank
 * text leaves both states null.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class AttachmentLoader2(
    private val player: MutableState<ExoPlayer?>,
    private val downloadedFile: MutableState<File?>,
    private val uriState: MutableState<Uri?>,
    private val textState: State<String>,
    private val context: Context,
    private val retryFlag: MutableState<Boolean>,
    private val loadingFlag: MutableState<Boolean>,
    private val readyFlag: MutableState<Boolean>,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // Without a player nothing is cleared or resolved, and the earlier file and URI stay
        // published.
        if (player.value == null) return

        // The old file is captured before the state is nulled, so it can still be deleted after
        // observers stop seeing it.
        val oldFile = downloadedFile.value
        downloadedFile.value = null
        uriState.value = null
        if (oldFile != null) {
            withContext(Dispatchers.IO) { FileDeleter(oldFile).invoke(this) }
        }

        if (textState.value.isBlank()) return

        val text = textState.value
        // The resolver's pair is split into URI and file, and the file is stored even when the URI
        // is null.
        val (uri, file) = withContext(Dispatchers.IO) { with(VideoUriResolver(context, text)) { this@withContext.invoke() } }
        downloadedFile.value = file
        uriState.value = uri
        if (uri == null) {
            MessageContent.setBooleanState(retryFlag, true)
            MessageContent.setIsVisible(loadingFlag, false)
            MessageContent.setIsOpen(readyFlag, false)
        }
    }
}
