/*
 * Reads an audio attachment from a content Uri on the IO dispatcher, stamps it with the current
 * user's public key and publishes it to a Compose state, or shows a toast when nothing could be
 * read. It runs as a suspend lambda over a CoroutineScope, so invoke just forwards to run.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel

class AttachmentUploader(
    private val context: Context,
    private val fileUri: Uri,
    private val resultState: MutableState<Any?>,
    private val viewModel: GarrotecViewModel,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /** As UriPickerCallback launches it (the continuation slot of the compiled lambda is unused). */
    constructor(context: Context, fileUri: Uri, resultState: MutableState<Any?>, completion: kotlin.coroutines.Continuation<*>?, viewModel: GarrotecViewModel) :
        this(context, fileUri, resultState, viewModel)

    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = run()

    suspend fun run() {
        // The loader does file I/O, so it runs off the caller's dispatcher. withContext returns to
        // the caller's context before any state is written.
        val parsed = withContext(Dispatchers.IO) {
            AudioFileInfoLoader(context, fileUri).run()
        }
        if (parsed != null) {
            // A non-null result must be a MusicMessage; any other type throws ClassCastException
            // here.
            val audio = parsed as MusicMessage
            // copy keeps every other field of the message and replaces only senderKey.
            val tagged = audio.copy(senderKey = viewModel.publicKey)
            resultState.value = tagged
        } else {
            viewModel.setToast("Файл слишком большой или не поддерживается (макс 12 МБ)")
        }
    }
}
