/*
 * Sends a video as an encrypted document attachment. It works out a file name, MIME type and size
 * from the content URI, then switches the attachment kind on the main thread. Finally it hands the
 * view model a stream opener rather than an already open stream.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.media2.MediaUtils
import ui.chat.AttachmentKind
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel

class VideoDocumentSender(
    private val baseName: String,
    private val context: Context,
    private val uri: Uri,
    private val viewModel: GarrotecViewModel,
    private val caption: String,
    private val selectedKind: MutableState<Any?>,
    private val selectionCounter: MutableIntState,
) {
    suspend fun run() {
        // A name lookup that throws or yields a blank string falls back to video_<baseName>.mp4;
        // for example, baseName 42 gives video_42.mp4.
        val name =
            runCatching {
                displayNameFor(context, uri, "document")
            }.getOrNull()
                ?.takeIf(
                    String::isNotBlank,
                ) ?: "video_$baseName.mp4"
        val mime = context.contentResolver.getType(uri) ?: "video/mp4"
        // A size query that throws or returns null is sent as 0.
        val size = runCatching { MediaUtils.querySize(context, uri) }.getOrNull() ?: 0L
        // The attachment kind is set to DOCUMENT on the main thread before the upload starts, as
        // the caller's byte-source branch does (ActionHandler).
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.Main) { DocumentSelectCoroutine(selectedKind as MutableState<AttachmentKind?>, selectionCounter)(this) }
        @Suppress("UNCHECKED_CAST")
        viewModel.sendEncryptedDocumentToChat(OpenUriStreamAction(context, uri, 1) as () -> java.io.InputStream?, size, name, mime, caption)
    }
}
