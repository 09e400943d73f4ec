package app.ui.compose

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope as CompositionCoroutineScope

class ReadUriBytes(private val context: Context, private val uri: Uri) {
    // Null when the stream cannot be opened or read
    suspend fun CompositionCoroutineScope.read(): ByteArray? = runCatching {
        // Null from openInputStream and thrown errors both end as null; use closes the stream even
        // on failure.
        context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
    }.getOrNull()
}
