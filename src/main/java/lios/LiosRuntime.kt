package lios

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.background.BackgroundTrigger
import app.background.StopReason
import app.background.TaskScheduler
import app.attachment.CryptoManager
import app.diagnostics.CrashStore
import app.sync.AppState
import app.link.NamedThreadFactory
import org.json.JSONObject
import trials.Trial
import java.io.File

/**
 * The mini-app runtime: installed apps, running sessions, invites and posts relayed for apps, the
 * audit trail and crash store, all kept for the process. [init] is called once with the application
 * context before anything else.
 */
object LiosRuntime {

    /** The runtime itself, for callers that hold it as a value. */
    @JvmField
    val instance: LiosRuntime = this

    lateinit var app: Context

    fun init(context: Context) {
        app = context.applicationContext
    }

    fun requireContext(): Context = app

    /** The encrypted preferences of [context], as the other runtime holders open them. */
    fun sessionFactory(context: Context): SharedPreferences = CryptoManager.vaultPrefs(context)

    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /** Guards the read-modify-write of the "lios:data:<appId>" blobs. */
    val dataLock = Any()

    /** Invites from peers not yet answered, one per peer and app. */
    val pendingInvites = mutableStateListOf<LiosInvite>()

    /** Posts relayed for apps that were not running, oldest first. */
    val pendingResults = mutableStateListOf<LiosPost>()

    /** The last sequence number seen per peer, app and session. */
    val pendingRequests = EnvelopeSequences()

    /** Receives relay ids whose messages the runtime consumed, so the chat can hide them. */
    @Volatile
    var chatSink: ((List<String>) -> Unit)? = null

    /** Bumped whenever invites, posts or relay messages change, so screens recompose. */
    val sharedVersion = mutableIntStateOf(0)

    val backgroundScheduler = TaskScheduler()

    /** Data of SESSION-kind apps, kept while the process lives: appId -> key -> value. */
    val appDataCache = HashMap<String, HashMap<String, String>>()

    /** The last state snapshot of each app. */
    val latestStates = java.util.concurrent.ConcurrentHashMap<String, SessionRecord>()

    /** Snapshots waiting for their delayed write, one per app. */
    val pendingSaves = HashMap<String, SessionRecord>()

    /** Runs the delayed snapshot writes. */
    val saveScheduler: java.util.concurrent.ScheduledExecutorService =
        java.util.concurrent.Executors.newSingleThreadScheduledExecutor(NamedThreadFactory(1))

    /** Receives the persistent data an app writes, for sync to the user's other devices. */
    @Volatile
    var packageDirProvider: ((AppState) -> Unit)? = null
    var crashCount = 0
    var rollbackCount = 0

    /** The text shown once after an update trial was settled, or null. */
    var trialNotice by mutableStateOf<String?>(null)

    /** The form factor of this device, from the smallest screen width. */
    fun deviceClass(): BlockFilter {
        val sw = app.resources.configuration.smallestScreenWidthDp
        return when {
            sw >= 840 -> BlockFilter.DESKTOP
            sw >= 600 -> BlockFilter.TABLET
            else -> BlockFilter.PHONE
        }
    }

    /** Tells screens that the crash list changed. */
    fun notifyCrashesChanged() {
        sharedVersion.intValue++
    }

    fun dismissInvite(invite: LiosInvite) {
        pendingInvites.removeAll { it.chatId == invite.chatId && it.appId == invite.appId }
        pendingResults.removeAll { it.from == invite.chatId && it.appId == invite.appId }
        sharedVersion.intValue++
    }

    /** A relay message was handled: the chat hides it and screens refresh. */
    fun pushToUi(relayId: String) {
        if (relayId.isNotEmpty()) chatSink?.invoke(listOf(relayId))
        mainHandler.post { sharedVersion.intValue++ }
    }

    /** Queues a background run of [appId] for [trigger] with [payload]. */
    fun enqueueTask(appId: String, trigger: BackgroundTrigger, payload: String) {
        backgroundScheduler.enqueue(appId, trigger, payload)
    }

    /** Delivers an encoded frame to a peer; set by the messenger once it is connected. */
    @Volatile
    var frameSink: ((peer: String, text: String) -> Boolean)? = null

    /** Bumped on every change screens show. */
    fun revision(): Int = sharedVersion.intValue

    /** A byte count for people: "512 Б", "1.5 КБ", "2.0 МБ". */
    fun formatSize(bytes: Long): String = when {
        bytes < 1024 -> "$bytes Б"
        bytes < 1024 * 1024 -> String.format(java.util.Locale.ROOT, "%.1f КБ", bytes / 1024.0)
        else -> String.format(java.util.Locale.ROOT, "%.1f МБ", bytes / (1024.0 * 1024.0))
    }

}
