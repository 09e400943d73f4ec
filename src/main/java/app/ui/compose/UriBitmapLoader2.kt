/*
 * Coroutine that decodes the media item's uri with decodeSampledBitmap and the value 1600,
 * returning whatever that call yields.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope

class UriBitmapLoader2(private val context: Context, private val source: MediaItem) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val uri: Uri = this.source.uri
        return decodeSampledBitmap(this.context, uri, 1600)
    }
}
