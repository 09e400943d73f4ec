package app.media2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.attachment.AesFileCipher
import java.io.File

/**
 * The shared media helpers of the chat. Images are decoded with a power-of-two sample size, so a large photo
 * never has to be held in memory at full size.
 */
object MediaPlaybackUtil {

    /**
     * Decodes [bytes] with the longer side at most [maxOutputPx] (0 = no side limit) and at most
     * [maxMegapixels] million pixels (0 = no pixel limit). Returns null for data that is no image.
     */
    fun decodeWithDefaults(bytes: ByteArray, maxOutputPx: Int = 0, maxMegapixels: Int = 4): Bitmap? =
        decode(bytes, maxOutputPx, maxMegapixels.toLong() * 1_000_000L, false)

    /** Decodes [bytes] with the longer side at most [maxOutputPx]; [mutable] asks for a mutable bitmap. */
    fun decodeSampled(maxOutputPx: Int, mutable: Boolean, bytes: ByteArray): Bitmap? =
        decode(bytes, maxOutputPx, 0L, mutable)

    /** The plain bytes of an encrypted media cache file, or null when it is missing, unreadable or over [maxBytes]. */
    fun readEncryptedMediaFile(file: File, maxBytes: Long): ByteArray? = AesFileCipher.readDecrypted(file, maxBytes)

    private fun decode(bytes: ByteArray, maxOutputPx: Int, maxPixels: Long, mutable: Boolean): Bitmap? = runCatching {
        if (bytes.isEmpty()) return null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        val width = bounds.outWidth
        val height = bounds.outHeight
        if (width <= 0 || height <= 0) return null
        var sample = 1
        while ((maxOutputPx > 0 && maxOf(width, height) / sample > maxOutputPx) ||
            (maxPixels > 0L && (width / sample).toLong() * (height / sample) > maxPixels)
        ) {
            sample *= 2
        }
        val options = BitmapFactory.Options().apply {
            inSampleSize = sample
            inMutable = mutable
        }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
    }.getOrNull()

    // --- the shared voice message player (one at a time, keyed by message id) ---

    /** The player of the voice message playing or paused now, or null. */
    @JvmField
    var player: android.media.MediaPlayer? = null

    /** The id of the message [player] holds. */
    @JvmField
    var playingId: String? = null

    /** Resets the bubble that started playback; called when it ends or fails. */
    @JvmField
    var listener: (() -> Unit)? = null

    /** The cache file the audio was decoded to; deleted on [release]. */
    @JvmField
    var tempFile: File? = null

    /** Watches a playing [player] and calls [listener] once it has stopped; interrupted on pause. */
    @JvmField
    var worker: Thread? = null

    /** Whether message [id] is playing now. */
    @JvmStatic
    fun isPlayingFor(id: String): Boolean {
        val p = player ?: return false
        return playingId == id && runCatching { p.isPlaying }.getOrDefault(false)
    }

    /** Whether message [id] holds the player but is paused. */
    @JvmStatic
    fun isPausedFor(id: String): Boolean {
        val p = player ?: return false
        return playingId == id && !runCatching { p.isPlaying }.getOrDefault(false)
    }

    /** Starts a fresh [worker] for the playing [player]: once playback has reached its end it calls [listener] and ends. */
    @JvmStatic
    fun startWorker() {
        worker?.interrupt()
        val watched = player
        val thread = Thread {
            try {
                while (!Thread.currentThread().isInterrupted) {
                    Thread.sleep(100)
                    if (player !== watched || watched == null) break
                    // Stopped at its end (a pause mid-way is not an end; pausing also interrupts this).
                    val ended = runCatching { !watched.isPlaying && watched.currentPosition >= watched.duration - 300 }.getOrDefault(true)
                    if (ended) {
                        listener?.invoke()
                        break
                    }
                }
            } catch (_: InterruptedException) {
            }
        }
        worker = thread
        thread.start()
    }

    /** Stops and frees the voice player: the worker, the player, its message id and listener, and the cache file. */
    @JvmStatic
    fun release() {
        worker?.interrupt()
        worker = null
        try { player?.stop() } catch (_: Exception) {}
        try { player?.release() } catch (_: Exception) {}
        player = null
        playingId = null
        listener = null
        try { tempFile?.delete() } catch (_: Exception) {}
        tempFile = null
    }

    /** Stops and frees the voice player if it holds message [id]; another message's playback is left alone. */
    @JvmStatic
    fun stop(id: String) {
        if (playingId == id) release()
    }
}
