/*
 * Plays at most one ring per call id on the main-thread handler, either a looping MediaPlayer
 * ringtone or a ToneGenerator ring repeated by a posted cycle. Each start first calls stopAll,
 * which cancels posts tagged with lock, bumps generation, releases both sources and clears the
 * call id. The public methods are synchronized on the object, and each start posts a FolderTask 60
 * seconds later under the lock token so that stopAll can cancel it.
 */
package call

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.ToneGenerator
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import su.garrotec.R

internal object RingtonePlayer {
    private val handler = Handler(Looper.getMainLooper())
    private var player: MediaPlayer? = null
    private var tone: ToneGenerator? = null
    private var currentCallId: String = ""
    /**
     * A ring cycle keeps going only while this still equals the value it captured at start, and
     * stopAll bumps it, so stale cycles end themselves.
     */
    private var generation: Int = 0
    /**
     * Serves only as a token for tagging and removing the delayed FolderTask posts.
     */
    private val lock = Any()
    private var lastToneAt: Long = 0

    @Synchronized
    fun playRingtone(context: Context, callId: String) {
        // A repeat request for the same non-blank id that is still playing is a no-op, while a
        // blank id always restarts.
        if (callId.isNotBlank() && callId == currentCallId && player?.isPlaying == true) return
        stopAll()
        val app = context.applicationContext
        try {
            val uri = "android.resource://" + app.packageName + "/" + R.raw.ringtone
            // The player is stored before prepare so that a failure's stopAll releases it.
            val mp = MediaPlayer().also { player = it }
            mp.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build(),
            )
            mp.setDataSource(app, Uri.parse(uri))
            mp.isLooping = true
            mp.setVolume(1f, 1f)
            mp.prepare()
            mp.start()
            player = mp
            currentCallId = callId
            handler.removeCallbacksAndMessages(lock)
            handler.postAtTime(FolderTask(callId, 0), lock, SystemClock.uptimeMillis() + 60000)
        } catch (e: Exception) {
            stopAll()
        }
    }

    @Synchronized
    fun startRinging(callId: String) {
        if (callId.isNotBlank() && callId == currentCallId && tone != null) return
        stopAll()
        try {
            currentCallId = callId
            tone = ToneGenerator(AudioManager.STREAM_VOICE_CALL, 72)
            // stopAll has already bumped generation, and this bumps it again for the cycle to
            // capture.
            val expected = ++generation
            val cycle = object : Runnable {
                override fun run() {
                    synchronized(this@RingtonePlayer) {
                        // The cycle locks the same monitor as the synchronized methods, plays 1150
                        // ms of tone, and reposts itself every 3800 ms.
                        if (expected != generation || currentCallId != callId) return
                        runCatching { tone?.startTone(ToneGenerator.TONE_SUP_RINGTONE, 1150) }
                        handler.postDelayed(this, 3800L)
                    }
                }
            }
            // This post is untagged, so removing posts by lock does not cancel it, and only the
            // generation check ends it.
            handler.post(cycle)
            handler.removeCallbacksAndMessages(lock)
            handler.postAtTime(FolderTask(callId, 1), lock, SystemClock.uptimeMillis() + 60000)
        } catch (e: Exception) {
            stopAll()
        }
    }

    @Synchronized
    fun playTone(context: Context, callId: String?) {
        // The tone is skipped while a different call is ringing, but a null or blank id, or no
        // current call, lets it proceed.
        if (!callId.isNullOrBlank() && currentCallId.isNotBlank() && currentCallId != callId) return
        stopAll()
        val now = SystemClock.elapsedRealtime()
        // stopAll runs before this throttle, so a call made 500 ms after the last tone still stops
        // any ringing yet plays no tone.
        if (now - lastToneAt < 900) return
        lastToneAt = now
        try {
            val localTone = ToneGenerator(AudioManager.STREAM_MUSIC, 82)
            localTone.startTone(ToneGenerator.TONE_PROP_NACK, 320)
            // The tone is released 420 ms after it starts, which is after its 320 ms length.
            handler.postDelayed({ localTone.release() }, 420L)
        } catch (e: Exception) {
            // The short tone is best-effort; failures are ignored.
        }
    }

    @Synchronized
    fun stopIfMatches(callId: String?) {
        // Uses the same matching rule as playTone, so a blank or null id always stops.
        if (!callId.isNullOrBlank() && currentCallId.isNotBlank() && currentCallId != callId) return
        stopAll()
    }

    private fun stopAll() {
        handler.removeCallbacksAndMessages(lock)
        generation++
        runCatching { player?.stop() }
        runCatching { player?.reset() }
        runCatching { player?.release() }
        runCatching { tone?.stopTone() }
        runCatching { tone?.release() }
        player = null
        tone = null
        currentCallId = ""
    }
}
