/*
 * Reads all bytes at source.uri through the content resolver and closes the stream afterwards,
 * yielding null when no stream opens.
 */
package app.ui.compose

import android.content.Context
import kotlinx.coroutines.CoroutineScope as CompositionCoroutineScope

class ReadUriBytesLambda(private val context: Context, private val source: MediaItem) : suspend (CompositionCoroutineScope) -> ByteArray? {
    override suspend fun invoke(scope: CompositionCoroutineScope): ByteArray? =
        context.contentResolver.openInputStream(source.uri)?.use { it.readBytes() }
}
