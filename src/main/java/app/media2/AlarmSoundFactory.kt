package app.media2

import kotlin.math.exp

/**
 * Renders the noise-based effects cached by name: 0 "alarm" (SoundFx), 1 "knock_900_90", 2 "swish_90",
 * 3 "scrape_260", 4 "crash_900" (SoundLoader). The numbers in a name are the pitch and/or the length in ms.
 */
class AlarmSoundFactory(private val kind: Int) : () -> ShortArray {
    override fun invoke(): ShortArray = when (kind) {
        0 -> SoundFx.generateSequence(listOf(880, 660, 880, 660), 120, 0.45)
        1 -> SoundPlayer.synthesizeTone(900.0, 44_100 * 90 / 1000, 900L)
        2 -> noise(90, smoothing = 0.35, decay = 4.0, volume = 0.45, seed = 90L)
        3 -> noise(260, smoothing = 0.15, decay = 2.5, volume = 0.40, seed = 260L)
        else -> noise(900, smoothing = 0.60, decay = 5.0, volume = 0.55, seed = 900L)
    }

    /** Low-passed white noise of [ms] milliseconds with an exponential fade; a fixed seed keeps it identical on every render. */
    private fun noise(ms: Int, smoothing: Double, decay: Double, volume: Double, seed: Long): ShortArray {
        val n = 44_100 * ms / 1000
        val pcm = ShortArray(n)
        var state = seed
        var y = 0.0
        for (i in 0 until n) {
            state = state * 6364136223846793005L + 1442695040888963407L
            val white = (state ushr 33).toDouble() / Int.MAX_VALUE - 0.5
            y += (white - y) * smoothing
            val t = i.toDouble() / n.coerceAtLeast(1)
            pcm[i] = SoundFx.toPcm16(y * 2.0 * volume * exp(-decay * t))
        }
        return pcm
    }
}
