package app.ui.compose

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope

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
