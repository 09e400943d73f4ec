/*
 * Builds one SoundPool with four streams and sonification audio attributes, publishes it through
 * SoundPlayer, and fills it with synthesized tones, chimes and named sounds whose load IDs are
 * gathered into SoundPlayer.sounds. Any exception during setup clears SoundPlayer.loaded under the
 * SoundPlayer lock.
 */
package app.media2

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool

class SoundLoader(private val context: Context) {
    fun load() {
        try {
            val attrs = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
            val pool = SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attrs).build()
            SoundPlayer.pool = pool
            val notifyId = SoundPlayer.loadChime(context, pool, 640, 1120, 170)
            SoundPlayer.loadTone(context, pool, 880, 90)
            val switchPastId = SoundPlayer.loadTone(context, pool, 520, 180)
            val switchFutureId = SoundPlayer.loadTone(context, pool, 1050, 55)
            val dialogId = SoundPlayer.loadTone(context, pool, 660, 140)
            val landingId = SoundPlayer.loadChime(context, pool, 360, 690, 130)
            val swishId = SoundPlayer.loadSound(context, pool, "swish_90", AlarmSoundFactory(2))
            val celebrateId = SoundPlayer.loadChime(context, pool, 700, 1400, 210)
            SoundPlayer.loadSound(context, pool, "scrape_260", AlarmSoundFactory(3))
            SoundPlayer.loadSound(context, pool, "knock_900_90", AlarmSoundFactory(1))
            SoundPlayer.loadSound(context, pool, "crash_900", AlarmSoundFactory(4))
            // Assigned only after every load call has returned, so until then sounds stays null
            // and playSound ignores the requests routed through it.
            SoundPlayer.sounds = BotWebAppSaveAction(notifyId, switchPastId, switchFutureId, dialogId, landingId, swishId, celebrateId)
        } catch (_: Exception) {
            synchronized(SoundPlayer) { SoundPlayer.loaded = false }
        }
    }
}
