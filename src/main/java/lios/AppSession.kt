package lios

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import androidx.compose.runtime.LongState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.diagnostics.CrashReport
import app.diagnostics.Redactor
import app.background.StopReason
import app.background.Task
import app.emoji2.buildTrialMessage
import trials.TrialVerdict
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

/**
 * One running app session. [index] is the slot the session was opened with.
 */
class AppSession(app: LiosApp, val index: Int, launchArgs: LiosChatContext?) {
    val manifest: LappManifest = app.manifest
    val appId = manifest.id

    val source = app.publisher

    /** Random per run. */
    val sessionId: String = UUID.randomUUID().toString()

    val queue = ArrayList<Map<String, Any?>>()

    val clock = IpcLimiter()
    var slot = -1

    /** Persistence tier for this run; data is only persistent with the
     *  SYNC_DATA grant and the PERSISTENT tier together. */
    val storeKind: PermissionLevel = app.sessionType
    /**
     * Both conditions are needed; a PERSISTENT tier without SYNC_DATA is not persistent.
     */
    val persistent = AppCapability.SYNC_DATA in app.granted &&
        storeKind == PermissionLevel.PERSISTENT

    /** Lifecycle state machine; [advance] moves it under its own lock. */
    val lifecycle = LifecycleHolder(LifecycleState.CREATED)
    var startedAt: Long = -1
    /** Epoch ms of session creation. */
    val createdAt = System.currentTimeMillis()

    /** Arguments this session was launched with. */
    var launchArgs by mutableStateOf(launchArgs)

    var runState by mutableStateOf(RunState.STARTING)
    var diagnostics by mutableStateOf<LiosUi?>(null)
    /** The screen the app shows now (its last UI), or null before the first one. */
    fun currentUi(): LiosUi? = diagnostics
    var progress by mutableStateOf(0)
    var loadedBytes by mutableLongStateOf(0L)
    var totalBytes by mutableLongStateOf(0L)
    var errorText by mutableStateOf("")
    var lastError by mutableStateOf<Pending?>(null)
    var statusText by mutableStateOf<String?>(null)
    var sentBytes by mutableLongStateOf(0L)
    var receivedBytes by mutableLongStateOf(0L)
    var cellCount by mutableStateOf(0)
    var crashCount by mutableStateOf(0)
    var rollbackNote by mutableLongStateOf(0L)
    var lastSyncTime by mutableLongStateOf(0L)
    var pendingCount by mutableStateOf(0)
    var depth by mutableStateOf(0)
    val labels = HashMap<String, Any?>()
    var lastMessage = ""

    val sendQueue = RateLimiter(3)
    val receiveQueue = RateLimiter(2)
    var note by mutableStateOf("")
    var alert by mutableStateOf<String?>(null)
    var visible by mutableStateOf(false)
    var metadata: Map<String, Any?> = emptyMap()
    val logLines = mutableStateListOf<String>()
    val pendingReplies = HashMap<String, String>()
    /**
     * Engine replies are handled on the main looper, so handleEngineMessage runs on the UI thread.
     */
    val callbackMessenger = Messenger(Handler(Looper.getMainLooper()) { msg ->
        LiosRuntime.handleEngineMessage(this, msg)
    })

    var player: MediaPlayer? = null
    var service: Messenger? = null
    var callback: HostServiceConnection? = null
    /** In-app engine worker, or null. */
    @Volatile var engine: Task? = null
    var retryCount = 0
    var attempts = 0
    var pausedAt = 0L
    var restartCount = 0
    var paused = false
    var lastEventTime = 0L
    var ready = false

    fun send(buttonId: String, value: String = "") = send("click", buttonId, value)
    /** A click on button [buttonId] with the [fields] it carries (the "with" values, one per line). */
    fun sendClick(buttonId: String, fields: String = "") = send("click", buttonId, fields)
    fun send(kind: String, id: String, value: String = "") {
        runCatching {
            // Message code 2 carries a UI event to the service; a missing service or a send
            // failure is silently ignored.
            service?.send(Message.obtain(null, 2).apply {
                data = Bundle().apply { putString("kind", kind); putString("id", id); putString("value", value) }
            })
        }
    }
    fun sendDenied(cap: String, reason: String) = send("denied", cap, reason)
    fun sendEvent(kind: String, id: String, value: String = "") = send(kind, id, value)

    /** True once the user allowed network.session for this run: frames go to and come from the peer. */
    var netEnabled by mutableStateOf(false)
    /** Synced data changes reach only sessions whose data is persistent. */
    val syncEnabled get() = persistent
    /** The peer's live session this one joined, or "". */
    val joinTarget = mutableStateOf("")
    /** This run's id in the live protocol (16 hex characters) and the number of the last frame sent. */
    val liveSid: String = sessionId.replace("-", "").take(16)
    var frameSeq = 0L

    // The figures of this run as the security center reads them (SecurityCenterScreen): the cell's
    // ready message (101) brings its pid, its figures message (106) the rest
    // (app.log.MessageDispatcher: memory, instructions, data, temp, shared, cpu, throttled, tasks, files).
    val pid: State<Int> = derivedStateOf { progress }
    val cpuPercent: State<Int> = derivedStateOf { crashCount }
    val throttledMillis: LongState = object : LongState { override val longValue: Long get() = rollbackNote }
    val memoryBytes: Long get() = loadedBytes
    val instructions: Long get() = totalBytes
    val dataBytes: Long get() = sentBytes
    val tempBytes: Long get() = receivedBytes
    val sharedFiles: Int get() = cellCount
    val openFiles: Int get() = depth
    val tasks: State<Int> = derivedStateOf { pendingCount }
    val crashReason: State<String> = derivedStateOf { errorText }
    /** The background task this run serves, or null for a run the user opened. */
    val trigger: Task? get() = engine
    /** Where the cell runs: a bound cell service is a separate isolated process. */
    val isolation: CellIsolation get() = if (service != null) CellIsolation.PROCESS else CellIsolation.IN_APP

    /** A cell crashed: record and report it and, if an update trial is open,
     *  settle it (roll back, keep the security patch, or close an expired
     *  trial) before the engine is told to stop. */
    fun handleCrash(text: String) {
        // A session already closed or crashed ignores further crash reports, so one failure is
        // recorded, reported and settled only once.
        if (runState == RunState.CLOSED || runState == RunState.CRASHED) return
        errorText = text
        // When the lifecycle table refuses the CRASHED edge, runState is still forced to CRASHED
        // so the UI shows the failure.
        if (!advance(LifecycleState.CRASHED)) runState = RunState.CRASHED
        LiosRuntime.logAudit(BlockReason.CRASH, appId, errorText)
        val report = CrashReport(
            System.currentTimeMillis(),
            appId.take(64),
            "cell",
            "cell failure",
            Redactor.summarizeFirstLine(errorText, emptyList()),
            emptyList(),
            "3.0",
        )
        val crashStore = LiosRuntime.crashStore
        // The crash store is shared across sessions, so append and trim happen under its lock.
        synchronized(crashStore) {
            crashStore.crashes.addLast(report)
            // Keep only the latest 30 reports.
            while (crashStore.crashes.size > 30) crashStore.crashes.removeFirst()
        }
        runCatching {
            // Persisting is best effort: a failed preference write must not stop the trial
            // handling below.
            LiosRuntime.prefs().edit().putString("lios:crashes", LiosRuntime.crashStore.toJson()).apply()
        }
        // Listeners are notified on the main thread.
        LiosRuntime.mainHandler.post { LiosRuntime.notifyCrashesChanged() }
        if (StoreRepository.crashReportsEnabled() && report.component == "cell") {
            StoreRepository.checkExecutor.execute { StoreRepository.uploadCrash(report) }
        }
        val trial = LiosRuntime.trialOf(appId)
        if (trial != null) {
            val appName = LiosRuntime.installedApps().firstOrNull { it.manifest.id == appId }?.manifest?.name ?: appId
            // A trial older than one day has expired.
            val verdict = when {
                System.currentTimeMillis() - trial.startedAt > 86400000L -> TrialVerdict.EXPIRED
                // Rolling back is allowed only when the previous version already met the required
                // security level; otherwise the update stays as a security patch.
                trial.previousSecurity >= trial.requiredSecurity -> TrialVerdict.ROLLBACK
                else -> TrialVerdict.KEEP_SECURITY
            }
            val previousVersion = trial.previousVersion
            val newVersion = trial.newVersion
            when (verdict) {
                TrialVerdict.ROLLBACK -> {
                    val publisher = LiosRuntime.installIndex().optJSONObject(appId)?.optString("publisher") ?: ""
                    val dir = LiosRuntime.appsDir()
                    val minSecurity = LiosRuntime.secureVersionOf(appId)
                    val prevFile = File(dir, appId + ".lapp.prev").takeIf { it.isFile }
                    var restored: BundleFiles? = null
                    if (prevFile != null) {
                        val bytes = prevFile.readBytes()
                        // The saved previous package is restored only if it parses with the
                        // trusted keys, has the same app id and publisher, and still meets the
                        // minimum security level.
                        val parsed = runCatching { LappVerifier.readPackage(bytes, PackageKeys.trusted) }.getOrNull()
                        if (parsed != null && parsed.manifest.id == appId && parsed.publisher == publisher &&
                            parsed.manifest.securityLevel >= minSecurity
                        ) {
                            // Put the previous package back via a temp file and rename.
                            val target = File(dir, appId + ".lapp")
                            val tmp = File(dir, appId + ".lapp.tmp")
                            tmp.writeBytes(bytes)
                            restored = parsed
                            // If rename fails (for example, the target exists), the target is
                            // deleted and the rename retried once; the backup is removed only
                            // after a rename succeeds.
                            if (!tmp.renameTo(target)) {
                                target.delete()
                                // A second failed rename leaves restored null, so no recovery is
                                // logged or announced.
                                if (!tmp.renameTo(target)) restored = null else prevFile.delete()
                            } else {
                                prevFile.delete()
                            }
                        }
                    }
                    // The trial is cleared whether or not the restore worked, so a later crash
                    // does not try again.
                    LiosRuntime.clearTrial(appId)
                    if (restored != null) {
                        LiosRuntime.logAudit(
                            BlockReason.RECOVERED, appId,
                            "обновление $newVersion упало — возвращена $previousVersion",
                        )
                        LiosRuntime.trialNotice = buildTrialMessage(trial, appName, verdict)
                        LiosRuntime.rollbackCount += 1
                    }
                }
                TrialVerdict.KEEP_SECURITY -> {
                    LiosRuntime.clearTrial(appId)
                    LiosRuntime.logAudit(
                        BlockReason.CRASH, appId,
                        "обновление $newVersion упало; $previousVersion не возвращена — заплатка безопасности",
                    )
                    LiosRuntime.trialNotice = buildTrialMessage(trial, appName, verdict)
                }
                TrialVerdict.EXPIRED -> LiosRuntime.clearTrial(appId)
            }
        }
        LiosRuntime.crashCount += 1
        // The engine is told to stop only after the crash and trial state are recorded; without an
        // engine there is nothing to stop.
        if (engine != null) LiosRuntime.transition(this, StopReason.CRASHED, text)
    }

    /** Moves the lifecycle by one legal edge and derives [runState] from it.
     *  Returns false when the transition table forbids the move. */
    fun advance(next: LifecycleState): Boolean {
        // The check and update of the state are done under one lock so concurrent callers cannot
        // both take edges from the same state.
        synchronized(lifecycle) {
            val current = lifecycle.state
            // Moving to the current state is always accepted and only refreshes runState.
            if (next != current) {
                if (next !in LifecycleHolder.transitions.getValue(current)) return false
                lifecycle.state = next
            }
        }
        // runState is written outside the lock; PAUSED still counts as RUNNING and CLOSING as
        // CLOSED.
        runState = when (next) {
            LifecycleState.CREATED,
            LifecycleState.PREPARING,
            LifecycleState.RESTARTING -> RunState.STARTING
            LifecycleState.RUNNING,
            LifecycleState.PAUSED -> RunState.RUNNING
            LifecycleState.CLOSING,
            LifecycleState.CLOSED -> RunState.CLOSED
            LifecycleState.CRASHED -> RunState.CRASHED
        }
        return true
    }

    /** Appends a system line to the log, keeping the last 50. */
    fun addLog(text: String) { logLines.add("⚙ $text"); while (logLines.size > 50) logLines.removeAt(0) }
}
