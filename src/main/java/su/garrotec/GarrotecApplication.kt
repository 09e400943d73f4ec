package su.garrotec

import android.app.Application
import android.os.Build
import androidx.compose.ui.graphics.Color
import api.ApiConfig
import app.attachment.AesFileCipher
import app.attachment.CryptoManager
import app.attachment.FlagState
import app.auth.TokenStore
import app.cat.CatSettings
import app.io.CatalogLoader
import ui.chat.ChatFavorites
import ui.chat.ReplyAnimationTracker as ChatGuardStates
import ui.chat.ReplyDraftHolder as ChatReplyHolder
import ui.chat.ChatStates as ChatScrollStates
import ui.chat.SharedQueryState as ChatSearchState
import ui.chat.EffectCatalog
import app.chat.ChatFolderStore
import app.chat.ChatPreviewCache
import app.chat.ui.AppDependencies
import app.friends.FriendRepository
import app.emoji.FxStore
import su.garrotec.network2.ApiClientHolder
import app.invite2.RelayHandler
import keyboard.ui.RecentSearches
import lios.AppEnvironment
import media.AppConstants
import app.media2.FavoriteVault
import app.music.EffectCatalog as MusicEffectCatalog
import prefs.ChatSettings
import app.settings.AppSettings
import sticker.StickerPackCatalog
import su.garrotec.network.GarrotecAPI
import su.garrotec.network.ServerEndpointPolicy
import app.theme.ThemeAccents
import app.ui.compose.FloatStateHolder
import ui.GifMediaStates
import app.ui.compose.MusicPlayer
import java.io.File
import org.json.JSONObject
import kotlinx.coroutines.flow.filterIsInstance

class GarrotecApplication : Application(), androidx.work.Configuration.Provider {
    val serverStore: TokenStore by lazy(app.actions.AppFactory(this, 4) as () -> TokenStore)
    val garrotecApi: GarrotecAPI by lazy { GarrotecAPI(tokens = serverStore) }
    val packLoader: StickerPackLoader by lazy { AndroidStickerPackLoader(garrotecApi) }
    val effectLoader by lazy { AndroidEffectCatalogLoader(garrotecApi) }
    val emojiLoader by lazy { AndroidLiveEmojiLibrary(garrotecApi) }
    val semanticLoader by lazy { AndroidSemanticLiveEmojiLibrary(garrotecApi) }
    val musicLoader by lazy { AndroidMusicEffectCatalogLoader(garrotecApi) }
    val healthMonitor by lazy(app.actions.AppFactory(this, 12) as () -> ApiClientHolder)

    /** New-message events of the client's event flow. */
    val incomingMessages: kotlinx.coroutines.flow.Flow<su.garrotec.network2.NewMessage>
        get() = healthMonitor.client.filterIsInstance<su.garrotec.network2.NewMessage>()
    
    
    val appSettings by lazy {
        ChatSettings(this)
    }

    
    val chatController by lazy(app.actions.AppFactory(this, 1) as () -> ChatPreviewCache)

    val friendRepository by lazy(app.actions.AppFactory(this, 9) as () -> FriendRepository)

    private val dependencies by lazy(app.actions.AppFactory(this, 0) as () -> AppDependencies)

    /** The presence and device-risk sharing with friends, created on first use. */
    fun appDependencies(): AppDependencies = dependencies

    val chatFolderStore by lazy(app.actions.AppFactory(this, 5) as () -> ChatFolderStore)

    // Presence is pushed only as per-friend ciphers, so either answer turns on the same sharing;
    // the onboarded flag is written after it, as PresenceOnboardAction does.
    fun enablePresenceAudience(friendsOnly: Boolean, onDone: () -> Unit) {
        dependencies.setPresenceEnabled(true)
        appSettings.setPresenceOnboarded(true)
        onDone()
    }

    fun dismissPresenceOnboarding(onDone: () -> Unit) {
        appSettings.setPresenceOnboarded(true)
        onDone()
    }

    fun createInvite(tokenHashB64: String, expiresAtSec: Long): JSONObject = garrotecApi.inviteCreate(tokenHashB64, expiresAtSec, 1, null)

    fun revokeInvite(inviteId: String): JSONObject = garrotecApi.inviteRevoke(inviteId, null)

    /**
     * Fetches the public server info, registers newly advertised mirrors
     * and returns the TTL in hours (24 when no valid info is available).
     */
    fun syncServerInfo(): Int {
        val info = garrotecApi.serverInfo() ?: return 24
        if (!info.optBoolean("ok", false)) return 24
        // A missing or out-of-range TTL is clamped to 1..168 hours, e.g. 0 becomes 1 and 500
        // becomes 168.
        val ttl = info.optInt("ttl_hours", 24).coerceIn(1, 168)

        // Add allowed mirrors that are neither saved yet nor the primary server.
        val mirrors = info.optJSONArray("mirrors")
        if (mirrors != null && mirrors.length() > 0) {
            val newMirrors = GarrotecAPI.loadMirrorsFromPrefs(this).toMutableList()
            var added = 0
            for (j in 0 until mirrors.length()) {
                val mirror = mirrors.optString(j, "").trim()
                // A mirror is skipped when blank, not allowed by the endpoint policy, already
                // saved (case-insensitive), or equal to the current primary server; duplicates
                // inside one response are caught because accepted mirrors join newMirrors.
                if (mirror.isNotBlank() && garrotecApi.isEndpointAllowed(mirror) && newMirrors.none { it.equals(mirror, ignoreCase = true) } && !mirror.equals(garrotecApi.serverList.firstOrNull(), ignoreCase = true)) {
                    // Only mirrors the API actually accepted are counted and persisted, so a
                    // rejected address is never written to prefs.
                    if (garrotecApi.addServer(mirror)) {
                        added++
                        newMirrors.add(mirror)
                    }
                }
            }
            // Prefs are rewritten only when something was added, keeping previously saved mirrors
            // in front.
            if (added > 0) GarrotecAPI.saveMirrorsToPrefs(this, newMirrors)
        }
        return ttl
    }

    /** WorkManager starts on first use with the default setup (the notification poll and the push watchdog). */
    override val workManagerConfiguration: androidx.work.Configuration
        get() = androidx.work.Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()

        // Isolated sandbox processes skip the application setup.
        val isCellProcess = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && android.os.Process.isIsolated()) {
            true
        } else {
            runCatching {
                java.io.File("/proc/self/cmdline").readText().trim('\u0000', ' ').endsWith(":lios_cell")
            }.getOrDefault(false)
        }
        if (isCellProcess) return

        // Touch the manager singletons once so they are initialised at process start.
        listOf<Any>(
            FxStore, ChatScrollStates, ChatReplyHolder, ChatSearchState, ChatFavorites,
            ChatGuardStates, EffectCatalog, MusicEffectCatalog, GifMediaStates, MusicPlayer,
            FloatStateHolder.INSTANCE, AppSettings, StickerPackCatalog, CatSettings, RecentSearches,
            FlagState, CatalogLoader, FavoriteVault,
        )

        // The context must be set before the environment and relay handler initialise, since later
        // startup code may rely on it.
        AppConstants.appContext = applicationContext
        AppEnvironment.init(this)
        // The invite listener is attached before RelayHandler.init, while the relay and cell
        // listeners are attached after it.
        AppEnvironment.inviteListener = { RelayHandler.onInvite(it) }
        RelayHandler.init(this)
        AppEnvironment.relayListener = { RelayHandler.onRelay(it) }
        AppEnvironment.cellListener = { RelayHandler.onCellMessage(it) }

        // Legacy pref migration runs on its own thread so it does not block the main thread during
        // startup.
        Thread({
            CryptoManager.migrateLegacyPrefs(this)
        }, "vault-migrate").start()

        // The background poll of unread chats and the watchdog of the push service; both do
        // nothing until someone is signed in.
        su.garrotec.notification.GarrotecNotifyWorker.schedule(this)
        su.garrotec.notification.GarrotecPushWorker.schedule(this)

        // Best-effort cleanup of leftover media caches.
        AesFileCipher.filesDirNames.forEach { dir ->
            runCatching { File(filesDir, dir).deleteRecursively() }
        }
        AesFileCipher.cacheDirNames.forEach { dir ->
            runCatching { File(cacheDir, dir).deleteRecursively() }
        }
        cacheDir.listFiles()?.filter { file -> AesFileCipher.cachePrefixes.any { p -> file.name.startsWith(p) } }?.forEach { file ->
            runCatching { file.deleteRecursively() }
        }
        runCatching { File(cacheDir, "garrotec_plain_media_v2").deleteRecursively() }

        val themeStore = getSharedPreferences("garrotec_theme", MODE_PRIVATE)
        val savedCyan     = themeStore.getLong("accent_cyan",       -1L)
        val savedSentA    = themeStore.getLong("accent_sent_start",  -1L)
        val savedSentB    = themeStore.getLong("accent_sent_end",    -1L)
        // A stored value of -1 means no saved accent; colours are kept as the packed ULong bits of
        // a Compose Color (negative for an opaque one), so every other value is restored.
        if (savedCyan  != -1L) ThemeAccents.primary    = Color(savedCyan.toULong())
        if (savedSentA  != -1L) ThemeAccents.secondary = Color(savedSentA.toULong())
        if (savedSentB  != -1L) ThemeAccents.tertiary  = Color(savedSentB.toULong())

        // Any failure while merging configured and saved servers is swallowed so startup continues
        // with the servers the API already has.
        try {
            val url = garrotecApi.getBaseUrl()
            // The first entry of the normalized list is treated as the current base URL, so only
            // the rest are added as extra servers.
            val result = ServerEndpointPolicy.normalizeServerList(
                url,
                listOf("https://api.example/backend") + ApiConfig.SERVERS +
                GarrotecAPI.loadMirrorsFromPrefs(this)
            )
            result.drop(1).forEach { garrotecApi.addServer(it) }
            result.size
        } catch (e: Exception) {}
        garrotecApi.serverList.size

        // Catalogs and settings are loaded synchronously before the background refresh threads
        // below are started.
        StickerPackCatalog.ensureLoaded(this, garrotecApi)
        MusicEffectCatalog.load(this, garrotecApi)
        EffectCatalog.ensureLoaded(this, garrotecApi)
        AppSettings.ensureLoaded(this)
        // Reads the timing-protection flag from encrypted prefs into memory.
        FlagState.ensureLoaded(this)
        CatSettings.ensureLoaded(this)

        // Remaining startup work runs off the main thread.
        Thread(
            {
                try {
                    garrotecApi._ensureServerAuth()
                } catch (_: Exception) { }
            },
            "garrotec-chat-prefs-warmup"
        ).apply {
            // Daemon threads do not keep the process alive; their exceptions are swallowed so a
            // failed auth, monitor start or sync never crashes the app.
            isDaemon = true
            start()
        }

        // Reading the property forces the lazy ChatPreviewCache to be created now, on the main
        // thread.
        chatController
        Thread {
            try { kotlinx.coroutines.runBlocking { app.ui.compose.refreshEffectCatalog() } } catch (_: Exception) {}
        }.start()
        Thread({
            try {
                healthMonitor.startMonitoring()
            } catch (_: Exception) {}
        }, "garrotec-health-monitor").apply {
            isDaemon = true
            start()
        }

        // The server info sync (app.actions.BackgroundTask 4): 30 s after start, then again after the hours it answers;
        // onTerminate interrupts it, which ends the job.
        serverInfoSync = Thread(app.actions.BackgroundTask(this, 4), "garrotec-server-info-sync").apply {
            isDaemon = true
            start()
        }
        Thread {
            try { MusicEffectCatalog.refresh() } catch (_: Exception) {}
        }.start()
    }
    /**
     * Monitoring is stopped before the superclass call; touching healthMonitor here creates it if
     * it was never used.
     */
    override fun onTerminate() { healthMonitor.stopMonitoring(); serverInfoSync?.interrupt(); super.onTerminate() }
    private var serverInfoSync: Thread? = null
}
