/*
 * Synthesizes short effect sounds as 16-bit mono PCM at 44.1 kHz, caches each as a WAV file in the
 * cache dir and loads it into a SoundPool. playEffect looks up a sample id in sfxCache and plays
 * it from soundPool; both fields are assigned from outside and start empty. playFile instead plays
 * an arbitrary file through its own MediaPlayer, and only that path is gated by canPlay. canPlay
 * applies the silent-ringer rule and a 250 ms throttle kept in lastPlayedAt.
 */
package app.media2

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.SoundPool
import android.os.SystemClock
import app.emoji2.WavWriter
import java.io.File
import kotlin.math.PI
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object SoundFx {

    /** Names of the synthesized effects. */
    val soundNames: List<String> =
        listOf(
            "click",
            "tap",
            "pop",
            "success",
            "error",
            "warning",
            "coin",
            "tick",
            "alarm",
            "whoosh",
            "chime",
        )

    @Volatile
    var soundPool: SoundPool? = null

    /**
     * Maps an effect name to its SoundPool sample id; an absent name or an id of 0 makes
     * playEffect return false.
     */
    @Volatile
    var sfxCache: Map<String, Int> = emptyMap()
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling its siblings.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    @Volatile
    private var audioManager: AudioManager? = null

    /**
     * Uptime millis of the last accepted play; read and written only inside synchronized(this) in
     * canPlay.
     */
    private var lastPlayedAt = 0L

    fun playFile(ctx: Context, file: File, volume: Float = 1f) {
        // The throttle runs before the file check, so a call for a missing file still takes the
        // 250 ms slot.
        if (!canPlay(ctx)) return
        if (!file.isFile) return
        val mp = MediaPlayer()
        try {
            mp.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build(),
            )
            mp.setDataSource(file.absolutePath)
            val v = volume.coerceIn(0f, 1f)
            // The clamped volume is scaled to 80%: a volume of 1.5 becomes 1.0, then 0.8.
            mp.setVolume(v * 0.8f, v * 0.8f)
            // Each call creates its own player, which releases itself on completion or error; if
            // prepare or start throws, that player is released in the catch below.
            mp.setOnCompletionListener { it.release() }
            mp.setOnErrorListener { m, _, _ -> runCatching { m.release() }; true }
            // prepare is synchronous, so it blocks the calling thread while the file is opened.
            mp.prepare()
            mp.start()
        } catch (_: Exception) {
            runCatching { mp.release() }
        }
    }

    // ─── Sound generation ────────────────────────────────────────────

    /** Loads the cached WAV for [name] into [pool], rendering it first when missing; `0` on failure. */
    fun loadSound(
        context: Context,
        pool: SoundPool,
        name: String,
        render: () -> Any?,
    ): Int {
        return try {
            val dir = File(context.cacheDir, "garrotec_bot_sfx").apply { mkdirs() }
            val f = File(dir, "${name}_v1.wav")
            // A canonical WAV header is 44 bytes, so a file holding no samples is treated as
            // missing and rendered again.
            if (!f.isFile || f.length() <= 44) {
                // If render returns anything but a ShortArray, the cast throws and the catch turns
                // it into 0.
                WavWriter.writeWav(f, render() as ShortArray)
            }
            pool.load(f.absolutePath, 1)
        } catch (_: Exception) {
            0
        }
    }

    /** Single tone (freq Hz, ms, volume 0-1). */
    fun generateTone(freq: Double, durationMs: Int, volume: Double): ShortArray {
        val sr = 44100
        // Integer math truncates: 120 ms gives 5292 samples.
        val numSamples = sr * durationMs / 1000
        val samples = ShortArray(numSamples)
        val decay = 6.0
        for (i in 0 until numSamples) {
            val ti = i.toDouble()
            val tNorm = ti / numSamples.coerceAtLeast(1)
            // Linear fade times exponential decay, starting at full level: at the midpoint the
            // level is 0.5 × e^-3 ≈ 0.025.
            val env = (1.0 - tNorm) * kotlin.math.exp(-decay * tNorm)
            samples[i] = toPcm16(sin(2 * PI * freq * ti / sr) * env * volume)
        }
        return samples
    }

    /** Two or more tones back-to-back (inter-note ~25ms). */
    fun generateSequence(notes: List<Int>, durationMs: Int, volume: Double): ShortArray {
        val sr = 44100
        // This is 1102 samples (≈25 ms) of silence after every note, including the last.
        val interNote = sr / 40
        val noteSamples = sr * durationMs / 1000
        // For example, 3 notes of 100 ms give 4410 + 1102 = 5512 samples per slot, 16536 in total.
        val total = notes.size * (noteSamples + interNote)
        val samples = ShortArray(total)
        for (i in 0 until total) {
            val seqIdx = i / (noteSamples + interNote)
            val pos = i % (noteSamples + interNote)
            samples[i] =
                if (seqIdx < notes.size && pos < noteSamples) {
                    val ti = pos.toDouble()
                    val tNorm = ti / noteSamples
                    // The level ramps up over the first 12% of each note, then follows the
                    // exponential decay.
                    val envAttack = (tNorm / 0.12).coerceIn(0.0, 1.0)
                    val envDecay = kotlin.math.exp(-3.0 * tNorm)
                    val env = envAttack * envDecay
                    // Each note is an integer frequency in Hz.
                    toPcm16(sin(notes[seqIdx] * 2 * PI * ti / sr) * env * volume)
                } else {
                    0
                }
        }
        return samples
    }

    /** Simple two-oscillator blend for an expanding sweep. */
    fun generateSweep(startFreq: Double, endFreq: Double, durationMs: Int, volume: Double): ShortArray {
        val sr = 44100
        val numSamples = sr * durationMs / 1000
        val samples = ShortArray(numSamples)
        var phase = 0.0
        for (i in 0 until numSamples) {
            val tNorm = i.toDouble() / numSamples.coerceAtLeast(1)
            // Smoothstep easing
            val eased = tNorm * tNorm * (3.0 - 2.0 * tNorm)
            val freq = startFreq + (endFreq - startFreq) * eased
            // The phase is accumulated rather than computed from time, so the changing frequency
            // produces no jumps in the waveform.
            phase += 2 * PI * freq / sr
            val phaseIn = (tNorm / 0.08).coerceIn(0.0, 1.0)
            // The fade-out starts at the midpoint and is squared below for a softer tail.
            val phaseOut = ((1.0 - tNorm) / 0.50).coerceIn(0.0, 1.0)
            val out = phaseOut * phaseOut
            // The added second harmonic can push the peak past the volume; toPcm16 clamps any
            // overshoot.
            val v = (sin(phase) + 0.15 * sin(2.0 * phase)) * phaseIn * out * volume
            samples[i] = toPcm16(v)
        }
        return samples
    }

    /**
     * Out-of-range input saturates: 1.2 maps to 39320, which is clamped to 32767.
     */
    fun toPcm16(v: Double): Short = (v * 32767).toInt().coerceIn(-32768, 32767).toShort()

    // ─── Playback (MediaPlayer) ──────────────────────────────────────

    /**
     * `true` when playback is allowed ([AudioManager.RINGER_MODE_SILENT] disables all sounds) and at
     * least 250 ms have passed since the last accepted play.
     */
    private fun canPlay(ctx: Context): Boolean {
        val am =
            audioManager
                ?: (
                    ctx.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                )
                    ?.also { audioManager = it }
        // If no AudioManager is available, playback is not blocked.
        if (am?.ringerMode == AudioManager.RINGER_MODE_SILENT) return false
        val now = SystemClock.uptimeMillis()
        synchronized(this) {
            if (now - lastPlayedAt < 250L) return false
            lastPlayedAt = now
        }
        return true
    }

    /** Plays the built-in effect [name] that SoundPoolLoader loaded, at [volume]; false when it isn't loaded. */
    fun playEffect(name: String, volume: Float): Boolean {
        val pool = soundPool ?: return false
        val id = sfxCache[name]?.takeIf { it != 0 } ?: return false
        val v = volume.coerceIn(0f, 1f)
        // Arguments are priority 1, no loop and rate 1; SoundPool returns a stream id of 0 when
        // playback fails.
        return pool.play(id, v, v, 1, 0, 1f) != 0
    }

    /** Whether the effects were loaded (SoundPoolLoader clears it, under this lock, when loading fails). */
    @Volatile
    var loaded = false
}
