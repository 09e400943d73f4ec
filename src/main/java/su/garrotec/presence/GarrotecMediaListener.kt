/*
 * Keeps controllers for music and video apps in two allow lists and turns the most relevant one
 * into a presence update. When the notification listener connects, it registers a sessions-change
 * listener and syncs the current sessions. syncControllers adds and drops controllers and their
 * callbacks together, keyed by session token, then queues updatePresence on the main looper.
 * releaseSessions undoes all of this on disconnect or destroy and clears presence.
 */
package su.garrotec.presence

import android.content.ComponentName
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Handler
import android.os.Looper
import android.service.notification.NotificationListenerService
import app.chat.ui.ActiveSessionsListener
import app.chat.ui.AppDependencies
import app.chat.ui.MediaCallbackAdapter
import su.garrotec.GarrotecApplication

/** Listens for media sessions and reports the current track to the app's presence client. */
class GarrotecMediaListener : NotificationListenerService() {

    /**
     * Main-looper handler: controller callbacks are registered to run on it and updatePresence is
     * posted to it.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Controllers and callbacks share keys: each entry is added to or removed from both maps
     * together, so a tracked token always has its callback in the other map.
     */
    @JvmField
    val controllers = mutableMapOf<MediaSession.Token, MediaController>()
    @JvmField
    val callbacks = mutableMapOf<MediaSession.Token, MediaController.Callback>()
    /**
     * Both are set in onListenerConnected and nulled in releaseSessions; the pair is needed to
     * remove the sessions-change listener.
     */
    var sessionManager: MediaSessionManager? = null
    var sessionsListener: ActiveSessionsListener? = null

    /**
     * Returns null if the application context is not a GarrotecApplication or if appDependencies()
     * throws, so callers skip presence work instead of crashing.
     */
    fun getAppSettings(): AppDependencies? =
        runCatching { (applicationContext as? GarrotecApplication)?.appDependencies() }.getOrNull()

    /**
     * Reconciles tracked sessions with the given active controllers: stale tokens are dropped
     * first, then new allow-listed sessions are added, and a presence refresh is queued even when
     * nothing changed.
     */
    fun syncControllers(activeControllers: List<MediaController>) {
        val activeTokens = activeControllers.map { it.sessionToken }.toSet()
        // Iterates over a copy of the keys because entries are removed from the map inside the
        // loop.
        controllers.keys.toList().forEach { token ->
            if (token !in activeTokens) {
                val callback = callbacks.remove(token)
                val controller = controllers.remove(token)
                if (controller != null && callback != null) {
                    // Unregistering may fail if the session is already gone, and such failures are
                    // ignored.
                    runCatching { controller.unregisterCallback(callback) }
                }
            }
        }

        activeControllers.forEach { controller ->
            val token = controller.sessionToken
            // Already-tracked tokens are skipped so a session never gets a second callback.
            if (token in controllers) return@forEach
            val pkg = controller.packageName ?: return@forEach
            // Sessions from apps in neither package set are never tracked, so they cannot affect
            // presence.
            if (pkg !in musicPackages && pkg !in videoPackages) return@forEach

            val callback = MediaCallbackAdapter(this, token)
            // Both maps are filled before registering; if registration throws, both entries are
            // rolled back so no controller stays without a callback.
            controllers[token] = controller
            callbacks[token] = callback
            try {
                controller.registerCallback(callback, handler)
            } catch (e: Exception) {
                controllers.remove(token)
                callbacks.remove(token)
            }
        }

        // Posted rather than called directly, so the update runs later on the main looper.
        scheduleUpdate()
    }

    fun scheduleUpdate() {
        handler.post(::updatePresence)
    }

    /**
     * With no controllers it clears presence; otherwise it takes the chosen controller's title and
     * artist, sends nothing for a blank title, and labels video-set packages as video and all
     * others as music.
     */
    fun updatePresence() {
        if (controllers.isEmpty()) {
            getAppSettings()?.clearPresence()
            return
        }

        // Pick the actively-playing session, fall back to first controller
        var active: MediaController? = null
        var activePlaying = false
        controllers.forEach { (_, controller) ->
            val isPlaying = runCatching {
                controller.playbackState?.state == PlaybackState.STATE_PLAYING
            }.getOrDefault(false)
            // Keeps the first controller unless a later one is playing while the current pick is
            // not. For example, paused A, playing B and playing C picks B, and if all are paused
            // it picks the first in insertion order.
            if (active == null || (isPlaying && !activePlaying)) {
                active = controller
                activePlaying = isPlaying
            }
        }

        val resolved = active ?: run {
            getAppSettings()?.clearPresence()
            return
        }
        val pkg = resolved.packageName ?: return
        val metadata = runCatching { resolved.metadata }.getOrNull()
        // Title falls back to the display title, then to empty; artist tries artist, album artist
        // and display subtitle in turn.
        val title = metadata?.getString(MediaMetadata.METADATA_KEY_TITLE)
            ?: metadata?.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE)
            ?: ""
        val artist = metadata?.getString(MediaMetadata.METADATA_KEY_ARTIST)
            ?: metadata?.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST)
            ?: metadata?.getString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE)
            ?: ""

        // No update is sent for a blank title, so whatever presence was last sent stays.
        if (title.isBlank()) return

        val type = if (pkg in videoPackages) "video" else "music"
        val client = getAppSettings() ?: return

        // isPlaying reflects the chosen controller, so a paused fallback is still reported, marked
        // as not playing.
        AppDependencies.updateMediaPresence(
            client = client,
            type = type,
            title = title,
            artist = artist,
            appName = pkg,
            isPlaying = activePlaying
        )
    }

    /**
     * A second call finds null fields and empty maps and only clears presence again, which matters
     * because both onDestroy and onListenerDisconnected call it.
     */
    fun releaseSessions() {
        val manager = sessionManager
        val listener = sessionsListener
        if (manager != null && listener != null) {
            runCatching { manager.removeOnActiveSessionsChangedListener(listener) }
        }
        // Fields are nulled even if removal failed, so a later call won't retry it.
        sessionsListener = null
        sessionManager = null
        controllers.forEach { (token, controller) ->
            callbacks[token]?.let { runCatching { controller.unregisterCallback(it) } }
        }
        controllers.clear()
        callbacks.clear()
        getAppSettings()?.clearPresence()
    }

    override fun onDestroy() {
        releaseSessions()
        super.onDestroy()
    }

    /**
     * The component names this service, which the session APIs take as the notification-listener
     * identity.
     */
    override fun onListenerConnected() {
        super.onListenerConnected()
        val component = ComponentName(this, GarrotecMediaListener::class.java)
        // Without the media session service nothing is registered and presence is left untouched.
        val manager = getSystemService(MEDIA_SESSION_SERVICE) as? MediaSessionManager ?: return
        sessionManager = manager
        val listener = ActiveSessionsListener(this)
        sessionsListener = listener
        // If registration or the initial session query throws, the error is dropped; the fields
        // stay set, so releaseSessions still tries to remove the listener.
        try {
            manager.addOnActiveSessionsChangedListener(listener, component)
            syncControllers(manager.getActiveSessions(component))
        } catch (e: Exception) {
            // Sessions unavailable; ignore
        }
    }

    override fun onListenerDisconnected() {
        releaseSessions()
        super.onListenerDisconnected()
    }

    /**
     * Package allow lists: only these apps' sessions are tracked, and membership in videoPackages
     * selects the video type.
     */
    companion object {
        @JvmField
        val musicPackages = setOf(
            "com.spotify.music",
            "com.spotify.music.canary",
            "com.google.android.apps.youtube.music",
            "com.apple.android.music",
            "com.soundcloud.android",
            "com.aspiro.tidal",
            "com.amazon.mp3",
            "deezer.android.app",
            "com.deezer.android.app",
            "ru.yandex.music",
            "com.vkontakte.android",
            "com.tencent.qqmusic",
            "com.maxmpz.audioplayer",
            "com.sec.android.app.music",
            "com.huawei.music",
            "com.miui.player",
            "com.android.music"
        )

        val videoPackages = setOf(
            "com.google.android.youtube",
            "tv.twitch.android.app",
            "com.vkontakte.android.videoapp",
            "ru.kinopoisk.lite",
            "ru.kinopoisk.app",
            "ru.rutube.app",
            "com.netflix.mediaclient",
            "com.amazon.avod.thirdpartyclient",
            "com.disney.disneyplus",
            "ru.ivi.client"
        )
    }
}
