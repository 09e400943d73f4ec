/*
 * Builds a coroutine block that reads a content URI fully into memory.
 */
package app.camera2

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope

internal fun readUriBytes(context: Context, uri: Uri): suspend CoroutineScope.() -> ByteArray? = {
    runCatching {
        // A missing stream or any thrown error yields null.
        context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
    }.getOrNull()
}
