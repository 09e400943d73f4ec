/*
 * Reads a media item's content URI fully, closing the stream, and returns null if opening or
 * reading throws.
 */
package app.ui.compose

import android.content.Context
import app.camera2.RecentMedia

suspend fun uriBytesReader(
    context: Context,
    media: RecentMedia
): ByteArray?
{
    return runCatching {
        context.contentResolver.openInputStream(media.uri)?.use { it.readBytes() }
    }.getOrNull()
}
