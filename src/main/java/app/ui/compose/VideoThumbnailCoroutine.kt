/*
 * Grabs a poster frame from a video URI and downscales it so its longest side is at most 1080 px.
 * The result is stored in the view model under posterKey. If anything fails, the function returns
 * null and stores nothing.
 */
package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import su.garrotec.viewmodel.GarrotecViewModel

suspend fun VideoThumbnailCoroutine(
    context: Context,
    videoUri: String,
    viewModel: GarrotecViewModel,
    posterKey: String,
): Bitmap? =
    runCatching {
        MediaMetadataRetriever()
            .run {
                try {
                    setDataSource(context.applicationContext, Uri.parse(videoUri))
                    // First tries the sync frame nearest 0.5 s, and falls back to the closest
                    // frame at time zero if that returns null.
                    getFrameAtTime(500_000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC) ?: getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST)
                } finally {
                    // The retriever is released even when setDataSource or frame extraction
                    // throws.
                    release()
                }
            }?.let { frame ->
                val max = 1080
                val longest = maxOf(frame.width, frame.height)
                // Frames already within the limit are returned unscaled.
                if (longest <= max) {
                    frame
                } else {
                    // For example, a 1920x1080 frame gives a scale of 0.5625 and a 1080x607
                    // result.
                    val scale = max / longest.toFloat()
                    Bitmap.createScaledBitmap(
                        frame,
                        (frame.width * scale).toInt().coerceAtLeast(1),
                        (frame.height * scale).toInt().coerceAtLeast(1),
                        true,
                    )
                }
            }
    }.getOrNull()?.also { poster ->
        viewModel.rememberProfilePoster(posterKey, poster)
    }
