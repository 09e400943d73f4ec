package lios

import app.link.ExtensionFilter
import safety.SafeModeState
import android.content.ComponentName
import app.attachment.AesFileCipher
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
import app.link.ModuleFactory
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

    private val prefsHolder: Lazy<Any?> = lazy(ModuleFactory(15))

    /** The encrypted preferences that hold app data, grants, crashes and the audit trail. */
    fun prefs(): SharedPreferences = prefsHolder.value as SharedPreferences

    /** Guards the read-modify-write of the "lios:data:<appId>" blobs. */
    val dataLock = Any()

    /** Open sessions, at most one per slot. */
    val sessions = mutableStateListOf<AppSession>()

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

    /** Change counters of safe mode, the app registry and the sessions; the doctor's repair (RefreshListLambda) bumps each. */
    private val safeModeState = mutableIntStateOf(0)
    var safeModeVersion: Int get() = safeModeState.intValue; set(value) { safeModeState.intValue = value }
    private val registryState = mutableIntStateOf(0)
    fun registryVersionValue(): Int = registryState.intValue
    fun setRegistryVersion(value: Int) { registryState.intValue = value }
    private val sessionState = mutableIntStateOf(0)
    var sessionVersion: Int get() = sessionState.intValue; set(value) { sessionState.intValue = value }
    fun sessionCount(): Int = sessionState.intValue

    val backgroundScheduler = TaskScheduler()

    /** The host side of the apps' capabilities (their network client). */
    val hostBridge: HostBridge by lazy { HostBridge() }

    private val sessionsDirHolder: Lazy<Any?> = lazy(ModuleFactory(10))
    private val packagesDirHolder: Lazy<Any?> = lazy(ModuleFactory(6))
    private val crashStoreHolder: Lazy<Any?> = lazy(ModuleFactory(8))
    private val auditHolder: Lazy<Any?> = lazy(ModuleFactory(9))

    private val fileStoreHolder: Lazy<Any?> = lazy(ModuleFactory(7))

    val crashStore: CrashStore get() = crashStoreHolder.value as CrashStore

    /** App data kept on disk or in memory by storage kind. */
    internal val fileStore: MediaCache get() = fileStoreHolder.value as MediaCache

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
    val auditLog: AuditLog get() = auditHolder.value as AuditLog

    var crashCount = 0
    var rollbackCount = 0

    /** The text shown once after an update trial was settled, or null. */
    var trialNotice by mutableStateOf<String?>(null)

    /** The directory of installed packages (<appId>.lapp). */
    fun appsDir(): File = packagesDirHolder.value as File

    /** The file that holds the saved state of an app's last session. */
    @JvmStatic
    fun checkpointFile(appId: String): File = File(sessionsDirHolder.value as File, "$appId.state")

    /** The install records: appId -> {publisher, version, ...}. */
    fun installIndex(): JSONObject =
        runCatching { JSONObject(prefs().getString("lios:installed", "{}")!!) }.getOrDefault(JSONObject())

    /** The highest security version ever installed for [appId]; an older package is refused. */
    fun highWater(appId: String): Long = runCatching { prefs().getLong("lios:security:$appId", 0L) }.getOrDefault(0L)

    /** The lowest security version a package of [appId] must have to be put back. */
    fun secureVersionOf(appId: String): Long = highWater(appId)

    /** The form factor of this device, from the smallest screen width. */
    fun deviceClass(): BlockFilter {
        val sw = app.resources.configuration.smallestScreenWidthDp
        return when {
            sw >= 840 -> BlockFilter.DESKTOP
            sw >= 600 -> BlockFilter.TABLET
            else -> BlockFilter.PHONE
        }
    }

    /** The apps installed on this device and the built-in ones not installed yet, with their grants and session kind. */
    fun loadApps(): List<LiosApp> {
        val index = installIndex()
        val files = appsDir().listFiles(ExtensionFilter(2)) ?: emptyArray()
        val bundled = bundledPackages()
        val installed = files.sortedBy { it.name }.mapNotNull { file ->
            val id = file.name.removeSuffix(".lapp")
            val record = index.optJSONObject(id) ?: return@mapNotNull null
            val pkg = runCatching { LappVerifier.readPackage(file.readBytes(), PackageKeys.trusted) }.getOrNull()
                ?: return@mapNotNull null
            if (pkg.manifest.id != id) return@mapNotNull null
            LiosApp(
                pkg.manifest,
                file.name in bundled,
                true,
                pkg.trusted,
                record.optString("publisher"),
                pkg.manifest.session,
                grantsOf(id),
            )
        }
        // The built-in apps (packages shipped in the build's assets) not installed yet, to be installed from them.
        val apps = installed + bundled.filter { name -> installed.none { it.manifest.id + ".lapp" == name } }.mapNotNull { name ->
            val pkg = runCatching { LappVerifier.readPackage(StoreRepository.readAsset(name)!!, PackageKeys.trusted) }.getOrNull()
                ?.takeIf { it.manifest.id + ".lapp" == name } ?: return@mapNotNull null
            LiosApp(pkg.manifest, true, false, pkg.trusted, pkg.publisher, pkg.manifest.session, grantsOf(pkg.manifest.id))
        }
        // An app runs in the background only with an enabled [background] table and background.run
        // granted; otherwise its registration and queued runs go.
        for (app in apps) {
            val id = app.manifest.id
            val config = app.manifest.background
            val granted = app.granted.map { it.id }.toSet()
            val current = backgroundScheduler[id]
            if (config != null && config.enabled && AppCapability.BACKGROUND_RUN in app.granted) {
                if (current == null || current.config != config || current.granted != granted) {
                    backgroundScheduler.register(id, config, granted)
                }
            } else if (current != null) {
                backgroundScheduler.removeApp(id)
            }
        }
        return apps
    }

    fun installedApps(): List<LiosApp> = loadApps()

    /** The file names of the built-in app packages the build ships in its assets (<appId>.lapp). */
    fun bundledPackages(): List<String> = runCatching { app.assets.list("")!!.filter { it.endsWith(".lapp") } }.getOrDefault(emptyList())

    fun installedPackages(): List<LiosApp> = loadApps()

    fun loadInstalledApps(): List<LiosApp> = loadApps()

    /** The capabilities the user granted to [appId]. */
    fun grantsOf(appId: String): Set<AppCapability> =
        runCatching { prefs().getStringSet("lios:grants:$appId", emptySet())!! }.getOrDefault(emptySet())
            .mapNotNull { AppCapability.find(it) }.toSet()

    fun setGrant(appId: String, capability: AppCapability, granted: Boolean) {
        val ids = grantsOf(appId).map { it.id }.toMutableSet()
        if (granted) ids += capability.id else ids -= capability.id
        prefs().edit().putStringSet("lios:grants:$appId", ids).apply()
        sharedVersion.intValue++
    }

    fun updateGrant(appId: String, capability: AppCapability, granted: Boolean) = setGrant(appId, capability, granted)

    /** The open update trial of [appId], or null. */
    fun trialOf(appId: String): Trial? = runCatching {
        prefs().getString("lios:trial:$appId", null)?.let { Trial.fromJson(JSONObject(it)) }
    }.getOrNull()

    fun clearTrial(appId: String) {
        prefs().edit().remove("lios:trial:$appId").apply()
    }

    /** Records a security event in the audit trail and persists it. */
    fun logAudit(reason: BlockReason, appId: String, detail: String) {
        val log = auditLog
        log.add(AuditEvent(System.currentTimeMillis(), reason, appId, detail))
        runCatching { prefs().edit().putString("lios:audit", log.toJson()).apply() }
        mainHandler.post { sharedVersion.intValue++ }
    }

    fun audit(reason: BlockReason, appId: String, detail: String) = logAudit(reason, appId, detail)

    /** The audit events, newest first. */
    fun recentAudit(): List<AuditEvent> = auditLog.events().asReversed()

    /** Tells screens that the crash list changed. */
    fun notifyCrashesChanged() {
        sharedVersion.intValue++
    }

    /**
     * Records an invite from [peer] to run [app] together. An invite already known for the peer and
     * app takes the newer [sid]; a post-only invite keeps its sid.
     */
    fun recordInvite(peer: String, app: String, sid: String = "") {
        val name = runCatching { loadApps() }.getOrDefault(emptyList())
            .firstOrNull { it.manifest.id == app }
        val posts = pendingResults.count { it.from == peer && it.appId == app }
        val index = pendingInvites.indexOfFirst { it.chatId == peer && it.appId == app }
        val current = pendingInvites.getOrNull(index)
        val invite = LiosInvite(
            peer,
            app,
            name?.manifest?.name ?: app,
            name?.manifest?.icon ?: "",
            posts,
            sid.ifEmpty { current?.sid ?: "" },
        )
        if (current == invite) return
        if (index >= 0) pendingInvites[index] = invite else pendingInvites += invite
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

    /** The session joins the peer's live session [sid]; the app is told so. */
    fun setJoinTarget(session: AppSession, sid: String) {
        if (session.joinTarget.value == sid) return
        session.joinTarget.value = sid
        session.sendEvent("net", "join", sid)
    }

    /**
     * A capability the session's cell asks for (message 104 of app.log.MessageDispatcher; [id] is the
     * cell's request number, 0 when the host asks on the app's behalf). Only a capability the app's
     * manifest declares and the user granted is carried out; anything else is answered "denied" and,
     * for undeclared ones, written to the audit trail. A carried-out request is answered with a
     * "cap" event whose value is the result.
     */
    fun handleCapability(session: AppSession, id: Int, cap: String, arg: String, allowed: Boolean = false) {
        if (session.runState == RunState.CLOSED) return
        val capability = AppCapability.find(cap)
        if (capability == null || capability !in session.manifest.permissions) {
            audit(BlockReason.IPC_VIOLATION, session.appId, "право не объявлено: " + cap.take(64))
            session.sendDenied(cap, "право не объявлено")
            return
        }
        // The policy's checks (CapabilityPolicy); what they leave is decided by the grants: the
        // user's answer just given, the app's stored grant or the session's.
        val request = PolicyRequest(session.appId, session.source, session.sessionId, session.manifest.permissions.map { it.id }, cap, session.launchArgs != null) { req ->
            when {
                allowed -> Allow(CapabilityGrant(capability, req.appId, req.publisher, PermissionScope.ONCE, req.sessionId, usesLeft = 1))
                capability in grantsOf(session.appId) -> Allow(CapabilityGrant(capability, req.appId, req.publisher, PermissionScope.ALWAYS))
                session.labels["grant:" + capability.id] == true -> Allow(CapabilityGrant(capability, req.appId, req.publisher, PermissionScope.SESSION, req.sessionId))
                else -> Deny("право не выдано")
            }
        }
        val verdict = CapabilityPolicy.check(request)
        if (verdict is Deny) {
            // A cell's own request for an ungranted capability waits for the user's answer
            // (AppRunnerScreen's PermissionPrompt).
            if (id != 0 && verdict.reason == "право не выдано") session.lastError = Pending(id, capability, arg) else session.sendDenied(cap, verdict.reason)
            return
        }
        when (capability) {
            AppCapability.NETWORK_SESSION -> {
                val peer = session.launchArgs?.id ?: ""
                if (peer.isEmpty()) {
                    session.sendDenied(cap, "нет собеседника")
                    return
                }
                session.netEnabled = true
                session.paused = false
                // The peer learns that this app is live; its "here" answer sets the join target.
                sendFrame(session, "hello", "")
                session.sendEvent("cap", cap, peer)
            }
            AppCapability.WRITE_CLIPBOARD -> mainHandler.post {
                val clipboard = app.getSystemService(android.content.ClipboardManager::class.java)
                if (clipboard == null) session.sendDenied(cap, "буфер обмена недоступен")
                else {
                    clipboard.setPrimaryClip(android.content.ClipData.newPlainText(session.manifest.name, arg.take(8192)))
                    session.sendEvent("cap", cap, "")
                }
            }
            AppCapability.READ_CLIPBOARD -> mainHandler.post {
                val clipboard = app.getSystemService(android.content.ClipboardManager::class.java)
                val text = clipboard?.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(app)?.toString()
                if (text == null) session.sendDenied(cap, "буфер обмена пуст")
                else session.sendEvent("cap", cap, text.take(8192))
            }
            // The runner opens the system's document picker for the type asked ([AppSession.statusText],
            // ViewModelValueSender); the picked file goes to the cell (SelectedFileSender).
            AppCapability.FILE_OPEN_SELECTED -> mainHandler.post { session.statusText = arg.ifBlank { "*/*" } }
            // The runner opens the system's save dialog named [AppSession.alert] (SelectedEntrySender);
            // the app's data/ file of that name is written where the user points it.
            AppCapability.FILE_SAVE_SELECTED -> mainHandler.post { session.alert = arg }
            else -> session.sendDenied(cap, "право не поддерживается этой версией")
        }
    }

    /**
     * The user's answer to [session]'s open request (PermissionPrompt's buttons, ui.lios.PermissionChoiceAction):
     * refused, it is answered "denied"; allowed, it is carried out, and the grant is kept for the
     * session ([PermissionScope.SESSION]) or stored for the app ([PermissionScope.ALWAYS]).
     */
    fun resolveGrant(session: AppSession, allow: Boolean, scope: PermissionScope) {
        val request = session.lastError ?: return
        session.lastError = null
        val cap = request.capability.id
        if (!allow) {
            session.sendDenied(cap, "отклонено пользователем")
            return
        }
        when (scope) {
            PermissionScope.ONCE -> {}
            PermissionScope.SESSION -> session.labels["grant:$cap"] = true
            PermissionScope.ALWAYS -> setGrant(session.appId, request.capability, true)
        }
        handleCapability(session, request.id, cap, request.argument, allowed = true)
    }

    /**
     * Hands [session]'s cell the result of a capture it asked for; null (the capture was cancelled,
     * PermissionChoiceAction mode 0) is answered "denied". Guess: the result travels as the "cap"
     * event's value, as other capability results do.
     */
    @JvmStatic
    fun deliverCapture(session: AppSession, result: String?) {
        if (result == null) session.sendDenied(AppCapability.CAMERA_CAPTURE.id, "съёмка отменена")
        else session.sendEvent("cap", AppCapability.CAMERA_CAPTURE.id, result)
    }

    /**
     * Sends one frame of the session's live protocol to its peer. Returns false when the session is
     * not networked, has no peer or exceeds its send rate.
     */
    fun sendFrame(session: AppSession, kind: String, data: String): Boolean {
        val peer = session.launchArgs?.id ?: return false
        if (!session.netEnabled || peer.isEmpty() || !session.sendQueue.tryAcquire()) return false
        val sink = frameSink ?: return false
        val frame = JSONObject()
            .put("lios", 1)
            .put("app", session.appId)
            .put("s", session.liveSid)
            .put("n", ++session.frameSeq)
            .put("k", kind)
            .put("d", data)
            .toString()
        val sent = runCatching { sink(peer, frame) }.getOrDefault(false)
        if (sent) session.sentBytes += frame.length
        return sent
    }

    fun sendLive(session: AppSession, kind: String, data: String): Boolean = sendFrame(session, kind, data)

    /** Delivers an encoded frame to a peer; set by the messenger once it is connected. */
    @Volatile
    var frameSink: ((peer: String, text: String) -> Boolean)? = null

    /**
     * Messages the cell sends back to a session (the numbers of app.log.MessageDispatcher): 101
     * ready, 103 a log line, 105 a stored value, 106 the cell's figures, 107 a crash. Messages
     * after the session closed are dropped.
     */
    fun handleEngineMessage(session: AppSession, msg: Message): Boolean {
        if (session.runState == RunState.CLOSED) return true
        val m = msg.data ?: Bundle()
        when (msg.what) {
            101 -> {
                // The ready message carries the cell's pid (app.log.MessageDispatcher).
                session.progress = m.getInt("pid")
                session.advance(LifecycleState.RUNNING)
                // A non-negative startedAt marks a restore; it is reported once.
                if (session.startedAt >= 0L) {
                    session.sendEvent("lifecycle", "restored", session.startedAt.toString())
                    session.startedAt = -1L
                }
                session.retryCount = 0
            }
            103 -> {
                session.logLines.add(m.getString("text") ?: "")
                // Only the last 50 log lines are kept.
                while (session.logLines.size > 50) session.logLines.removeAt(0)
            }
            105 -> {
                val key = m.getString("key") ?: ""
                val value = m.getString("value") ?: ""
                when (session.storeKind) {
                    // Values of an ephemeral app live only in the session.
                    PermissionLevel.EPHEMERAL -> session.pendingReplies[key] = value
                    PermissionLevel.SESSION -> synchronized(appDataCache) {
                        appDataCache.getOrPut(session.appId) { HashMap() }[key] = value
                    }
                    PermissionLevel.PERSISTENT -> {
                        synchronized(dataLock) {
                            val all = runCatching {
                                JSONObject(prefs().getString("lios:data:" + session.appId, "{}")!!)
                            }.getOrDefault(JSONObject())
                            all.put(key, value)
                            prefs().edit().putString("lios:data:" + session.appId, all.toString()).apply()
                        }
                        if (session.persistent) packageDirProvider?.invoke(AppState(session.appId, session.source, key, value))
                    }
                }
            }
            106 -> {
                session.loadedBytes = m.getLong("memory")
                session.totalBytes = m.getLong("instructions")
                session.sentBytes = m.getLong("data")
                session.receivedBytes = m.getLong("temp")
                session.cellCount = m.getInt("shared")
                session.crashCount = m.getInt("cpu")
                session.rollbackNote = m.getLong("throttled")
                session.lastSyncTime = m.getLong("net")
                session.pendingCount = m.getInt("tasks")
                session.depth = m.getInt("files")
            }
            107 -> session.handleCrash(m.getString("text") ?: "")
            else -> return false
        }
        return true
    }

    /** Stops the session's engine and moves it to its final state. */
    fun transition(session: AppSession, reason: StopReason, detail: String) {
        session.engine?.let { backgroundScheduler.finish(it, reason, detail) }
        session.engine = null
        if (reason != StopReason.CRASHED) session.advance(LifecycleState.CLOSING)
        closeSession(session)
    }

    /** Closes [session]: unbinds its cell, releases media and drops it from the list. */
    @JvmStatic
    fun closeSession(session: AppSession) {
        session.callback?.let { runCatching { app.unbindService(it) } }
        session.callback = null
        session.service = null
        releaseMedia(session)
        if (session.runState != RunState.CRASHED) {
            session.advance(LifecycleState.CLOSING)
            session.advance(LifecycleState.CLOSED)
        }
        sessions.remove(session)
        CapabilityPolicy.release(session.sessionId)
        sharedVersion.intValue++
    }

    /** Stops [session] on the user's or the account's behalf: its background task is cancelled. */
    fun stopSession(session: AppSession) = transition(session, StopReason.CANCELLED, "")

    /** Closes the sessions of installed apps the store has revoked since they started. */
    fun closeRevokedSessions() {
        // Sessions already closed are skipped.
        val alive = sessions.filter { it.runState != RunState.CLOSED }
        for (session in alive) {
            val installed = installedApps().firstOrNull { it.manifest.id == session.appId } ?: continue
            StoreRepository.revocationFor(installed.manifest.id, installed.publisher, installed.manifest.version) ?: continue
            audit(BlockReason.CELL_KILLED, installed.manifest.id, "отозвано в Магазине")
            closeSession(session)
        }
        // Screens refresh even when nothing was closed.
        sharedVersion.intValue++
    }

    /** Why [liosApp] may not run (the store revoked this version), or null. */
    fun blockReason(liosApp: LiosApp): String? =
        StoreRepository.revocationFor(liosApp.manifest.id, liosApp.publisher, liosApp.manifest.version)
            ?.describe(liosApp.manifest.name)

    /**
     * Opens [liosApp] in a free one of the three cells (su.garrotec.lios.CellService0..2) for the
     * chat [chat]. Null when the app is blocked, its package is missing or all cells are busy.
     */
    fun openSession(liosApp: LiosApp, chat: LiosChatContext?): AppSession? {
        if (blockReason(liosApp) != null) return null
        val appId = liosApp.manifest.id
        val busy = sessions.filter { it.runState != RunState.CLOSED }.map { it.index }.toSet()
        val index = (0 until 3).firstOrNull { it !in busy } ?: return null
        val bytes = readPackageBytes(appId) ?: return null
        val session = AppSession(liosApp, index, chat)
        val record = latestStates[appId] ?: SessionRecord(
            session.sessionId, appId, liosApp.publisher, session.createdAt, session.createdAt,
            chat?.id ?: "", chat?.name ?: "", ByteArray(0), "",
        )
        // The cell gets the values the app stored before, by the app's storage kind.
        val storage = Bundle()
        when (session.storeKind) {
            PermissionLevel.EPHEMERAL -> {}
            PermissionLevel.SESSION -> synchronized(appDataCache) {
                appDataCache[appId]?.forEach { (k, v) -> storage.putString(k, v) }
            }
            PermissionLevel.PERSISTENT -> synchronized(dataLock) {
                val all = runCatching { JSONObject(prefs().getString("lios:data:$appId", "{}")!!) }.getOrDefault(JSONObject())
                all.keys().forEach { k -> storage.putString(k, all.optString(k)) }
            }
        }
        val connection = HostServiceConnection(session, bytes, record, liosApp, storage)
        session.callback = connection
        session.advance(LifecycleState.PREPARING)
        sessions += session
        val intent = Intent().setComponent(ComponentName(app, "su.garrotec.lios.CellService$index"))
        val bound = runCatching { app.bindService(intent, connection, Context.BIND_AUTO_CREATE) }.getOrDefault(false)
        if (!bound) {
            closeSession(session)
            return null
        }
        sharedVersion.intValue++
        return session
    }

    fun launchApp(liosApp: LiosApp, chat: LiosChatContext?): AppSession? = openSession(liosApp, chat)

    /**
     * Starts [liosApp] afresh (no [checkpoint]) or resumed from the saved state of an interrupted
     * session. The checkpoint must belong to the app and its state must still match the SHA-256 it was
     * saved with; otherwise nothing starts and null is returned, as openSession does when no cell is free.
     */
    fun startSession(liosApp: LiosApp, checkpoint: SessionRecord?): AppSession? {
        val appId = liosApp.manifest.id
        if (checkpoint == null) {
            latestStates.remove(appId)
        } else {
            if (checkpoint.appId != appId) return null
            if (LappVerifier.toHex(LappVerifier.sha256(checkpoint.state)) != checkpoint.stateHash) return null
            latestStates[appId] = checkpoint
        }
        val chat = checkpoint?.takeIf { it.chatId.isNotEmpty() }?.let { LiosChatContext(it.chatId, it.chatTitle) }
        return openSession(liosApp, chat)
    }

    /** Ends the session's background task with [reason]; the cell stays open. */
    fun releaseBackground(session: AppSession, reason: StopReason, detail: String) {
        val task = session.engine ?: return
        session.engine = null
        backgroundScheduler.finish(task, reason, detail)
    }

    /** Closes the crashed sessions of [appId]. */
    @JvmStatic
    fun closeCrashed(appId: String) {
        sessions.filter { it.appId == appId && it.runState == RunState.CRASHED }.forEach { closeSession(it) }
    }

    /**
     * Closes the crashed sessions of [appId] and opens the app again in a free cell, for the chat
     * the crashed session was started from. Nothing opens when the app is no longer installed.
     */
    @JvmStatic
    fun restartApp(appId: String) {
        val chat = sessions.firstOrNull { it.appId == appId && it.runState == RunState.CRASHED }?.launchArgs
        closeCrashed(appId)
        loadApps().firstOrNull { it.manifest.id == appId }?.let { openSession(it, chat) }
    }

    /** The installed package of [appId], else its built-in one from the build's assets, or null. */
    fun readPackageBytes(appId: String): ByteArray? =
        runCatching { File(appsDir(), "$appId.lapp").takeIf { it.isFile }?.readBytes() }.getOrNull() ?: StoreRepository.readAsset("$appId.lapp")

    fun securityHighWater(appId: String): Long = highWater(appId)

    /** Bumped on every change screens show. */
    fun revision(): Int = sharedVersion.intValue

    /**
     * Whether safe mode is on, since when and why (the security center, the doctor's report).
     * Guess: kept in the runtime's preferences under "lios:safe_mode*"; nothing turns it on yet.
     */
    fun readSafeMode(): SafeModeState {
        safeModeVersion
        val p = prefs()
        return SafeModeState(p.getBoolean("lios:safe_mode", false), p.getLong("lios:safe_mode_since", 0L), p.getString("lios:safe_mode_reason", "") ?: "")
    }

    /** Bytes the app's data takes: its stored values and its data files. */
    fun storageUsage(appId: String): Long {
        val values = runCatching { prefs().getString("lios:data:$appId", null)?.length?.toLong() ?: 0L }.getOrDefault(0L)
        val files = fileStore.dirFor(appId).listFiles()?.sumOf { it.length() } ?: 0L
        return values + files
    }

    /** Erases the app's stored values and data files; the app stays installed. */
    fun wipeData(appId: String) {
        synchronized(dataLock) { prefs().edit().remove("lios:data:$appId").apply() }
        synchronized(appDataCache) { appDataCache.remove(appId) }
        fileStore.dirFor(appId).deleteRecursively()
        checkpointFile(appId).delete()
        sharedVersion.intValue++
    }

    @JvmStatic
    fun clearAppData(appId: String) = wipeData(appId)

    /** Removes the app: closes its sessions, erases its data, grants and package. */
    fun forgetApp(appId: String) {
        sessions.filter { it.appId == appId }.forEach { closeSession(it) }
        wipeData(appId)
        val index = installIndex()
        index.remove(appId)
        prefs().edit()
            .putString("lios:installed", index.toString())
            .remove("lios:grants:$appId")
            .apply()
        File(appsDir(), "$appId.lapp").delete()
        pendingInvites.removeAll { it.appId == appId }
        pendingResults.removeAll { it.appId == appId }
        sharedVersion.intValue++
    }

    /** A byte count for people: "512 Б", "1.5 КБ", "2.0 МБ". */
    fun formatSize(bytes: Long): String = when {
        bytes < 1024 -> "$bytes Б"
        bytes < 1024 * 1024 -> String.format(java.util.Locale.ROOT, "%.1f КБ", bytes / 1024.0)
        else -> String.format(java.util.Locale.ROOT, "%.1f МБ", bytes / (1024.0 * 1024.0))
    }

    fun sessionFinished(appId: String) {
        sessions.filter { it.appId == appId }.forEach { closeSession(it) }
    }

    @JvmStatic
    fun releaseMedia(session: AppSession) {
        session.player?.let { runCatching { it.release() } }
        session.player = null
    }

    /** The chats whose invites wait for an answer, one per chat, as the Lios chat list shows them. */
    fun pendingRestores(): List<ChatSummary> =
        pendingInvites.distinctBy { it.chatId }.map { ChatSummary(it.chatId, it.name, gesture.ChatAction.SEND, gesture.ChatAction.SEND, null) }

    /** The saved state of an app's last session, decrypted; null when none was saved or it is unreadable. */
    fun loadCheckpoint(appId: String): ByteArray? {
        val file = checkpointFile(appId)
        return if (file.isFile) AesFileCipher.readDecrypted(file, LappVerifier.MAX_TOTAL_SIZE.toLong()) else null
    }
}
