/*
 * Builds a preview image for a media source on the IO dispatcher and publishes it through
 * produceState. Byte sources are decoded as stills, and URI sources give the video's first frame.
 * Either branch can publish null.
 */
package app.camera2

import android.content.Context
import android.media.MediaMetadataRetriever
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import app.media2.MediaPlaybackUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageSourceState(
    private val source: MediaSource,
    private val context: Context,
) : suspend (ProduceStateScope<ImageBitmap?>) -> Unit {
    override suspend fun invoke(scope: ProduceStateScope<ImageBitmap?>) {
        scope.value = withContext(Dispatchers.IO) {
            when (source) {
                is BytesMediaSource -> {
                    // The cap here is 1600 px, larger than the 1080 px used by the plain bytes
                    // state.
                    MediaPlaybackUtil.decodeWithDefaults(
                        source.bytes,
                        maxOutputPx = 1600,
                        maxMegapixels = 4,
                    )?.asImageBitmap()
                }
                is UriMediaSource -> {
                    // First frame of the video, or null if it cannot be read.
                    runCatching {
                        val retriever = MediaMetadataRetriever()
                        // The retriever is released in finally even when setDataSource or frame
                        // extraction throws, and runCatching then turns that exception into null.
                        try {
                            retriever.setDataSource(context, source.uri)
                            retriever.getFrameAtTime(0)?.asImageBitmap()
                        } finally {
                            retriever.release()
                        }
                    }.getOrNull()
                }
            }
        }
    }
}
