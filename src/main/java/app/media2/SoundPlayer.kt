/*
 * Synthesizes short effects as 16-bit mono PCM at 44.1 kHz, writes each once as a WAV under the
 * cache directory, loads it into the shared SoundPool and plays the resulting IDs. Pool and ID
 * holder come from the loader through volatile fields, so playback does nothing until both are
 * set; a silent ringer also mutes it.
 */
package app.media2

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import android.os.SystemClock

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.sin

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object SoundPlayer {
    @Volatile var pool: SoundPool? = null
    @Volatile var sounds: BotWebAppSaveAction? = null
    @Volatile var audioManager: AudioManager? = null
    val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    var loaded = false
    var lastTapTime = 0L
    var lastOtherTime = 0L

    /**
     * Each frame sums three partials at 1, 2.76 and 5.4 times hz, quieter and decaying faster as
     * they go up (32, 58, 84 per second), plus a far quicker noise burst that seed makes
     * repeatable.
     */
    @Suppress("CognitiveComplexMethod")
    fun synthesizeTone(hz: Double, frameCount: Int, seed: Long): ShortArray {
        val harmonics = doubleArrayOf(1.0, 2.76, 5.4)
        val harmonicGain = doubleArrayOf(1.0, 0.42, 0.18)
        val pcm = ShortArray(frameCount)
        var state = seed
        for (i in 0 until frameCount) {
            val time = i / 44100.0
            val pos = i.toDouble() / frameCount.coerceAtLeast(1)
            var value = 0.0
            for (j in harmonics.indices) {
                val envelope = exp(-time * (32.0 + 26.0 * j)) * harmonicGain[j]
                value += sin(2.0 * PI * hz * harmonics[j] * time) * envelope
            }
            // Linear congruential generator feeding the short noise burst.
            state = state * 6364136223846793005L + 1442695040888963407L
            // The top 24 bits of the state span 0 to 16777215; dividing by 2^23 and subtracting 1
            // maps them to about -1 to 1.
            val noise = exp(-time * 420.0) * (((state.ushr(40).toInt()) / 8388608.0) - 1.0) * 0.50
            value += noise
            // Full volume for the first 75% of frames, then a linear fade: at pos 0.9 the gain is
            // 0.1 / 0.25 = 0.4.
            val gain = ((1.0 - pos) / 0.25).coerceIn(0.0, 1.0)
            pcm[i] = (value * gain * Short.MAX_VALUE * 0.50).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
        }
        return pcm
    }

    fun loadTone(context: Context, pool: SoundPool, hz: Int, ms: Int): Int =
        loadSound(context, pool, "tone_${hz}_${ms}", ActionUpdateScope(ms, hz))

    fun loadSound(context: Context, pool: SoundPool, name: String, synth: () -> ShortArray): Int {
        // Any failure while writing or loading yields 0, which playSound treats as no sound.
        return try {
            val dir = File(context.cacheDir, "quillo_sfx").apply { mkdirs() }
            val file = File(dir, "${name}_v1.wav")
            // A file of 44 bytes or less holds at most the header, so it is synthesized again;
            // otherwise the cached WAV is reused.
            if (!file.isFile || file.length() <= 44L) file.writeWav(synth())
            pool.load(file.absolutePath, 1)
        } catch (_: Exception) { 0 }
    }

    fun loadChime(context: Context, pool: SoundPool, firstHz: Int, secondHz: Int, ms: Int): Int =
        loadSound(context, pool, "chime_" + "${firstHz}_${secondHz}_${ms}", ChimeGenerator(ms, firstHz, secondHz))

    fun playSound(ctx: Context, soundId: Int?, volume: Float) {
        if (soundId == null || soundId == 0) return
        val manager = audioManager
            ?: (ctx.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.also { audioManager = it }
        // Stay quiet while the ringer is silenced.
        if (manager != null && manager.ringerMode == AudioManager.RINGER_MODE_SILENT) return
        try {
            pool?.play(soundId, volume, volume, 1, 0, 1.0f)
        } catch (_: Exception) {
        }
    }

    fun playTap(ctx: Context) {
        val now = SystemClock.elapsedRealtime()
        // Taps within 90 ms of the last played tap are dropped.
        if (now - lastTapTime < 90) return
        lastTapTime = now
        playSound(ctx, sounds?.tapSoundId, 0.48f)
    }

    fun playSwish(ctx: Context) {
        playSound(ctx, sounds?.swishId, 0.42f)
    }

    fun File.writeWav(pcm: ShortArray) {
        val tmp = File(parentFile, "$name.tmp")
        BufferedOutputStream(FileOutputStream(tmp)).use { out ->
            val dataBytes = pcm.size * 2
            // Standard 44-byte header: PCM format 1, one channel, 44100 Hz, 88200 bytes per
            // second, 2-byte frames of 16 bits; the RIFF size counts all bytes after its first 8.
            val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            header.put("RIFF".toByteArray())
            header.putInt(36 + dataBytes)
            header.put("WAVE".toByteArray())
            header.put("fmt ".toByteArray())
            header.putInt(16)
            header.putShort(1)
            header.putShort(1)
            header.putInt(44_100)
            header.putInt(44_100 * 2)
            header.putShort(2)
            header.putShort(16)
            header.put("data".toByteArray())
            header.putInt(dataBytes)
            out.write(header.array())
            val body = ByteBuffer.allocate(dataBytes).order(ByteOrder.LITTLE_ENDIAN)
            pcm.forEach(body::putShort)
            out.write(body.array())
        }
        // Writing to a temporary file then renaming keeps a half-written WAV from appearing under
        // the final name.
        if (!tmp.renameTo(this)) { tmp.delete(); throw IOException("rename failed: $name") }
    }
}
