/*
 * Plays music tracks through one MediaPlayer kept in a process-wide object and exposes playback as
 * Compose state for the UI. play either toggles the loaded track, decodes base64 audio into a
 * cache file, or prepares a URL on the IO dispatcher and starts it on the main thread. stop tears
 * down the poller, player, temp file and state, and every new track goes through it first.
 * setScope must be called before remote loading or progress polling, which both launch in that
 * scope. Speed and looping are kept as state and pushed onto the player each time it starts.
 */
package app.ui.compose

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.runtime.mutableStateOf
import app.chat.ui.AppDependencies
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import su.garrotec.GarrotecApplication

internal object MusicPlayer {
    /**
     * Null means nothing is loaded; seekBy, pause and resume do nothing then, and the progress
     * loop ends.
     */
    var player: MediaPlayer? = null
    /**
     * Cache file holding decoded base64 audio; stop deletes it and clears the reference.
     */
    var tempFile: File? = null
    /**
     * Reset to a default MusicPlayState by stop. A remote load also checks this reference by
     * identity to learn whether a newer request has replaced it.
     */
    val playbackState = mutableStateOf(MusicPlayState())
    private var progressJob: Job? = null
    private var scope: CoroutineScope? = null
    val speed = mutableStateOf(1f)
    val looping = mutableStateOf(false)
    /**
     * Dependencies found through the application are cached here after the first lookup. Volatile
     * makes a write from one thread visible to reads on another.
     */
    @Volatile
    private var statsClient: AppDependencies? = null

    /**
     * Uses the cached dependencies or, on the first call, casts the application context and caches
     * what it gets. If the cast fails, nothing is reported. runCatching swallows any error, so
     * reporting never breaks playback.
     */
    fun reportEvent(music: MusicMessage, context: Context, isPlaying: Boolean) {
        runCatching {
            val deps =
                statsClient ?: (context.applicationContext as? GarrotecApplication)?.let {
                    it.appDependencies()
                        .also { deps ->
                            statsClient = deps
                        }
                }
            deps?.updateNowPlaying("music", music.title, music.artist, context.packageName, isPlaying)
        }
    }

    fun setScope(cs: CoroutineScope) {
        scope = cs
    }

    fun currentState(): MusicPlayState = playbackState.value

    /**
     * Looping is always applied, but speed only while playing. A paused player gets the speed
     * later, because resume and the start paths call this again.
     */
    fun applyPlaybackSettings() {
        val p = player ?: return
        runCatching { p.isLooping = isLooping() }
        runCatching {
            if (p.isPlaying) {
                p.playbackParams = p.playbackParams.setSpeed(speed.value)
            }
        }
    }

    fun isLooping(): Boolean = looping.value

    fun seekTo(seconds: Float) {
        // Seconds become milliseconds, for example 12.5 becomes 12500. The state is updated at
        // once, so the UI does not wait up to 120 ms for the poller.
        player?.seekTo((seconds * 1000).toInt())
        playbackState.value = playbackState.value.copy(progressSec = seconds)
    }

    fun seekBy(deltaSec: Float) {
        if (player == null) return
        val dur = playbackState.value.durationSec
        // Example: progress 5 and delta -10 clamp to 0. When the duration is still 0, the upper
        // bound is Float.MAX_VALUE, so a forward seek is not clamped.
        val target =
            (playbackState.value.progressSec + deltaSec).coerceIn(
                0f,
                if (dur > 0f) dur else Float.MAX_VALUE
            )
        seekTo(target)
    }

    /**
     * Polls every 120 ms until player becomes null. Without a scope, progressJob stays null and
     * the state is never refreshed. A negative duration is shown as 0.
     */
    fun startProgressJob() {
        progressJob?.cancel()
        progressJob = scope?.launch {
            while (player != null) {
                delay(120)
                val p = player ?: break
                playbackState.value = playbackState.value.copy(
                    isPlaying = p.isPlaying,
                    progressSec = p.currentPosition / 1000f,
                    durationSec = p.duration.coerceAtLeast(0) / 1000f
                )
            }
        }
    }

    @JvmStatic
    fun stop() {
        // The poller is cancelled first so it stops reading the player before release. Each later
        // step is guarded on its own, so one failure does not skip the rest.
        progressJob?.cancel()
        try {
            player?.stop()
        } catch (e: Exception) {
        }
        try {
            player?.release()
        } catch (e: Exception) {
        }
        player = null
        try {
            tempFile?.delete()
        } catch (e: Exception) {
        }
        tempFile = null
        playbackState.value = MusicPlayState()
        // Clears the now-playing report with empty fields.
        runCatching { statsClient?.updateNowPlaying("music", "", "", "", false) }
    }

    fun play(music: MusicMessage, ctx: Context, resolveSource: (String) -> String?) {
        // Taps are ignored while a remote track is loading.
        if (playbackState.value.isLoading) return
        // The same track with a live player only toggles pause and resume, keeping position and
        // temp file.
        if (playbackState.value.musicId == music.id && player != null) {
            if (playbackState.value.isPlaying) {
                player?.pause()
                progressJob?.cancel()
                playbackState.value = playbackState.value.copy(isPlaying = false)
                reportEvent(music, ctx, false)
            } else {
                player?.start()
                applyPlaybackSettings()
                startProgressJob()
                playbackState.value = playbackState.value.copy(isPlaying = true)
                reportEvent(music, ctx, true)
            }
            return
        }
        stop()
        val source = music.data
        val trackId = music.id
        // Example: "/music/a.mp3" counts as remote and goes through resolveSource, while
        // "//host/x" or "abc" do not.
        val isRemote =
            source.startsWith("http://") ||
                source.startsWith("https://") ||
                (source.startsWith("/") && !source.startsWith("//") && source.length <= 2048)
        // Anything that is not a URL or a plain path is treated as base64-encoded audio
        val isLocalOrBase64 = !isRemote && (source.isNotBlank() || trackId.isBlank())
        if (isLocalOrBase64) {
            try {
                val bytes = android.util.Base64.decode(source, android.util.Base64.DEFAULT)
                val suffix = "." + music.ext
                val temp = File.createTempFile("garrotec_music_", suffix, ctx.cacheDir)
                temp.writeBytes(bytes)
                tempFile = temp
                val mp =
                    MediaPlayer().also { player = it }.apply {
                        setDataSource(temp.absolutePath)
                        prepare()
                        start()
                    }
                applyPlaybackSettings()
                mp.setOnCompletionListener { stop() }
                // Returning true marks the error as handled.
                mp.setOnErrorListener { _, _, _ ->
                    stop()
                    true
                }
                playbackState.value = MusicPlayState(
                    musicId = trackId,
                    isPlaying = true,
                    isLoading = false,
                    progressSec = 0f,
                    durationSec = mp.duration.coerceAtLeast(0) / 1000f
                )
                startProgressJob()
                reportEvent(music, ctx, true)
            } catch (e: Exception) {
                stop()
            }
            return
        }
        // A new instance is made for each request and later compared with ===, so a data-equal
        // state from another request does not count.
        val loadState = MusicPlayState(musicId = trackId, isLoading = true)
        playbackState.value = loadState
        val s = scope
        // Without a scope the background load cannot run, so the loading state is cleared.
        if (s == null) {
            stop()
            return
        }
        s.launch(Dispatchers.IO) {
            try {
                // A non-URL source goes through resolveSource, and if that returns null the source
                // itself is used.
                val urlPath =
                    if (source.startsWith("http://") || source.startsWith("https://")) source
                    else resolveSource(source) ?: source
                if (urlPath.startsWith("http://") || urlPath.startsWith("https://")) {
                    // The player is prepared on this background thread and started on the main
                    // thread, where the state and callbacks are used.
                    val mp = MediaPlayer()
                    try {
                        mp.setDataSource(urlPath)
                        mp.prepare()
                        withContext(Dispatchers.Main) {
                            // If stop or another track changed the state while preparing, this
                            // player is released and never installed.
                            if (playbackState.value !== loadState) {
                                mp.release()
                                return@withContext
                            }
                            player = mp
                            mp.start()
                            applyPlaybackSettings()
                            mp.setOnCompletionListener { stop() }
                            mp.setOnErrorListener { _, _, _ ->
                                stop()
                                true
                            }
                            playbackState.value = MusicPlayState(
                                musicId = trackId,
                                isPlaying = true,
                                isLoading = false,
                                progressSec = 0f,
                                durationSec = mp.duration.coerceAtLeast(0) / 1000f
                            )
                            startProgressJob()
                            reportEvent(music, ctx, true)
                        }
                    } catch (e: Exception) {
                        // The player is released only if it was not already installed, then the
                        // error is passed up to the outer handler.
                        if (player !== mp) mp.release()
                        throw e
                    }
                } else {
                    // The prepared file plays through playAudioFile (AudioPlaybackJob); a missing or empty one clears the loading state.
                    fileCopyCoroutine({ File(urlPath) }, music, ctx)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    // The load is cleared only if it is still current, so a failure does not stop
                    // a newer track.
                    if (playbackState.value === loadState) stop()
                }
            }
        }
    }

    val playbackSpeed get() = speed
    val isRepeatOne: Boolean get() = isLooping()

    fun setSpeed(value: Float) {
        speed.value = value
        applyPlaybackSettings()
    }

    /**
     * Unlike speed, looping is pushed onto the player even while paused.
     */
    fun toggleLoop() {
        looping.value = !isLooping()
        runCatching { player?.isLooping = isLooping() }
    }

    /**
     * Unlike the toggle in play, pausing here sends no now-playing report.
     */
    fun pause() {
        val p = player ?: return
        p.pause()
        progressJob?.cancel()
        playbackState.value = playbackState.value.copy(isPlaying = false)
    }

    fun resume() {
        val p = player ?: return
        p.start()
        applyPlaybackSettings()
        startProgressJob()
        playbackState.value = playbackState.value.copy(isPlaying = true)
    }

    // Without a resolver the track's own data is played: a URL, a local path or base64 audio.
    fun play(ctx: Context, music: MusicMessage) {
        play(music, ctx) { null }
    }
}
