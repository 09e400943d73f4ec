package app.media2

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.transformer.Composition
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.Transformer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Re-encodes videos picked by the user before they are uploaded. */
object VideoTrimmer {
    /**
     * Reads the video at [uri] and re-encodes it as an MP4 720 px high, returning
     * the bytes. A failed export throws; there is no fallback to the raw bytes.
     */
    suspend fun compressUriToBytes(context: Context, uri: Uri): ByteArray {
        // ThumbnailGenerator exports it: 720 px high at 2 Mbit/s (a guess).
        val out = File.createTempFile("garrotec_video_", ".mp4", context.cacheDir)
        try {
            val ok = withContext(Dispatchers.Main) { ThumbnailGenerator(context, 720, MediaItem.fromUri(uri), out, 2_000_000).generate() }
            if (!ok) throw java.io.IOException("video export failed")
            return withContext(Dispatchers.IO) { out.readBytes() }
        } finally {
            out.delete()
        }
    }

    /**
     * Cuts [lengthMs] milliseconds starting at [offsetMs] out of the video at [url] (a file, content or http uri)
     * and returns the clip, re-encoded as an H.264/AAC MP4, as Base64 (NO_WRAP). A failed export throws.
     */
    suspend fun trimBase64Video(context: Context, url: String, offsetMs: Long, lengthMs: Long): String {
        val clipping = MediaItem.ClippingConfiguration.Builder()
            .setStartPositionMs(offsetMs)
            .setEndPositionMs(offsetMs + lengthMs)
            .build()
        val mediaItem = MediaItem.Builder().setUri(url).setClippingConfiguration(clipping).build()
        val bytes = export(context, EditedMediaItem.Builder(mediaItem).build(), "garrotec_trim_")
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP)
    }

    /** Exports [item] as an H.264/AAC MP4 into a temporary file and returns its bytes. A failed export throws. */
    private suspend fun export(context: Context, item: EditedMediaItem, prefix: String): ByteArray {
        val out = File.createTempFile(prefix, ".mp4", context.cacheDir)
        try {
            // Transformer must be built and started on a thread with a Looper.
            withContext(Dispatchers.Main) {
                suspendCancellableCoroutine<Unit> { cont ->
                    val transformer = Transformer.Builder(context)
                        .setVideoMimeType(MimeTypes.VIDEO_H264)
                        .setAudioMimeType(MimeTypes.AUDIO_AAC)
                        .addListener(object : Transformer.Listener {
                            override fun onCompleted(composition: Composition, exportResult: ExportResult) {
                                if (cont.isActive) cont.resume(Unit)
                            }

                            override fun onError(composition: Composition, exportResult: ExportResult, exportException: ExportException) {
                                if (cont.isActive) cont.resumeWithException(exportException)
                            }
                        })
                        .build()
                    transformer.start(item, out.absolutePath)
                    cont.invokeOnCancellation { android.os.Handler(android.os.Looper.getMainLooper()).post { transformer.cancel() } }
                }
            }
            return withContext(Dispatchers.IO) { out.readBytes() }
        } finally {
            out.delete()
        }
    }
}
