package app.ui.compose

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope

class ReadUriBytes(private val context: Context, private val uri: Uri) {
    // Null when the stream cannot be opened or read
    suspend fun CoroutineScope.read(): ByteArray? = runCatching {
        // Null from openInputStream and thrown errors both end as null; use closes the stream even
        // on failure.
        context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
    }.getOrNull()
}

/** Reads the whole content behind [uri]; null when it can't be opened or read. */
suspend fun CoroutineScope.readUriBytes(context: Context, uri: Uri): ByteArray? {
    // Any failure, including a provider that cannot be opened, becomes null instead of an
    // exception.
    return runCatching {
        context.contentResolver.openInputStream(uri)?.use { inputStream ->
            inputStream.readBytes()
        }
    }.getOrNull()
}
