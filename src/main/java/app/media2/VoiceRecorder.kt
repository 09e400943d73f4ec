/*
 * Records microphone audio into a temporary AAC/MPEG-4 file in the cache directory and returns it
 * as one Base64 string. start must come first, and stopAndEncode or discard ends the recording.
 * The recording flag keeps stopAndEncode from running without an active recording.
 */
package app.media2

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import android.util.Base64
import java.io.File

// ── Voice message recorder ──
class VoiceRecorder(val context: Context) {
    var recorder: MediaRecorder? = null;  var outputFile: File? = null;  var recording = false
    /**
     * Any setup failure releases the recorder and deletes the temporary file, then returns false,
     * leaving recording false.
     */
    fun start(): Boolean = try {
        outputFile = File.createTempFile("voice_", ".m4a", context.cacheDir)
        recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(context) else @Suppress("DEPRECATION") MediaRecorder()
        recorder?.apply {
            // MediaRecorder needs this order: source, format, encoder, settings, output, prepare,
            // start.
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            // At 128 kbps the recording grows by about 16,000 bytes per second. A 60-second clip
            // is about 960,000 bytes, or 1,280,000 characters after Base64.
            setAudioSamplingRate(44100)
            setAudioEncodingBitRate(128000)
            setOutputFile(outputFile!!.absolutePath)
            prepare()
            start()
        };  recording = true;  true
    } catch (_: Exception) { recorder?.release(); recorder = null; outputFile?.delete(); outputFile = null; false }
    fun stopAndEncode(): String? {
        if (!recording) return null
        return try {
            recorder?.stop(); recorder?.release(); recorder = null; recording = false
            // The whole file is read into memory and then deleted, and NO_WRAP yields a single
            // line. If stop throws, discard cleans up and null is returned.
            outputFile?.readBytes()?.also { outputFile?.delete(); outputFile = null }
                ?.let { Base64.encodeToString(it, Base64.NO_WRAP) }
        } catch (_: Exception) { discard(); null }
    }
    /**
     * Each step is guarded separately, and null fields make the later steps no-ops.
     */
    fun discard() { try { recorder?.stop() } catch(_:Exception){}; try{ recorder?.release() }catch(_:Exception){}; recorder = null; recording = false; outputFile?.delete(); outputFile = null }
}
