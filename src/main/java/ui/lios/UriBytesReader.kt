/*
 * Reads everything at a URI into memory, returning null when no stream opens or reading throws.
 */
package ui.lios

import android.content.Context
import android.net.Uri

class UriBytesReader(private val context: Context, private val uri: Uri) {
  suspend fun read(): ByteArray? = runCatching {
    context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
  }.getOrNull()
}
