package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.runtime.State

/** First frame of the video whose uri [uriState] holds; null without a uri or when it can't be read. */
fun decodeVideoThumbnail(context: Context, uriState: State<String?>): Bitmap? {
    val uri = uriState.value ?: return null
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(context, Uri.parse(uri))
        retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
    } catch (_: Exception) {
        null
    } finally {
        runCatching { retriever.release() }
    }
}

/** Duration in ms of the video whose uri [uriState] holds; null without a uri or when it can't be read. */
fun loadVideoDuration(context: Context, uriState: State<String?>): Long? {
    val uri = uriState.value ?: return null
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(context, Uri.parse(uri))
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
    } catch (_: Exception) {
        null
    } finally {
        runCatching { retriever.release() }
    }
}
