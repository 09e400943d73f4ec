/*
 * Loads a 256-pixel thumbnail bitmap for a media item and returns null if any step throws. The
 * two-argument invoke ignores its scope and continuation and runs the load synchronously on the
 * calling thread.
 */
package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import android.util.Size

import app.ui.compose.MediaItem


import kotlin.coroutines.Continuation

class LoadThumbnailAction(
    private val context: Context,
    private val item: MediaItem
) : Function2<Any?, Continuation<Bitmap?>, Any?> {

    operator fun invoke(): Bitmap? = try {
        val thumbSize = 256
        val uri = item.uri
        // From Android Q the content resolver builds the thumbnail itself. Older versions split
        // the work: videos need a frame pulled by the retriever, and everything else is decoded by
        // sampling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context.contentResolver.loadThumbnail(
                uri,
                Size(thumbSize, thumbSize),
                null
            )
        } else if (item.type == "video") {
            val mediaRetriever = MediaMetadataRetriever()
            try {
                mediaRetriever.setDataSource(context, uri)
                mediaRetriever.getFrameAtTime(0L, 2)?.let { bitmap ->
                    scaleBitmap(bitmap, thumbSize)
                }
            } finally {
                // The retriever is released even when setDataSource or frame extraction throws.
                mediaRetriever.release()
            }
        } else {
            decodeSampledBitmap(context, uri, thumbSize)
        }
    } catch (throwable: Throwable) {
        null
    }

    override fun invoke(scope: Any?, continuation: Continuation<Bitmap?>): Any? = invoke()
}
