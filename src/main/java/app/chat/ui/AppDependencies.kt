/*
 * Keeps the user's now-playing presence and device-risk report in sync with friends, in both
 * directions. Local changes from updateNowPlaying, setDeviceRisk and setPresenceEnabled go through
 * buildPayload into one JSON payload. scheduleSend holds sends to at most one every 5 seconds, and
 * publishPresence encrypts that payload for each friend and pushes it. Incoming PresenceUpdate
 * values reach applyRemoteUpdate, which decrypts and parses them into the nowPlayingFlow and
 * riskFlow maps, keyed by sender. Before slow work the code captures the generation counter, which
 * only reset bumps, and the account id, then checks both again afterwards, so results from before
 * a reset or account switch are dropped.
 */
package app.chat.ui

import app.attachment.AppCatalog
import app.attachment.CryptoManager
import app.attachment.DeviceRiskReport
import app.attachment.SharingManifestParser
import app.garrotec.IdentityManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import su.garrotec.GarrotecApplication
import su.garrotec.network2.PresenceUpdate
import kotlin.coroutines.coroutineContext

// The prefs file of the presence and device-risk sharing settings.
private const val PresencePrefs = "garrotec_presence"

// The account is the user's public key; the session token is the access token.
private val app.auth.TokenStore.accountId: String? get() = getPublicKey()
private val app.auth.TokenStore.token: String? get() = getAccessToken()

class AppDependencies(
    internal val app: GarrotecApplication,
) {
    // The local now-playing object built by updateNowPlaying; it is null when nothing is playing
    // or after refresh or reset, and buildPayload uses it only while presence is enabled.
    @Volatile private var nowPlaying: JSONObject? = null
    // The last payload publishPresence delivered; updateNowPlaying skips scheduling when a new
    // payload equals it.
    @Volatile internal var sentPayload: String? = null
    // Wall-clock milliseconds of the last successful push; 0 means none yet, which makes
    // scheduleSend's delay zero.
    @Volatile private var lastSentAt = 0L
    // Incremented only by reset; async work compares a captured copy against it to throw away
    // stale results.
    @Volatile internal var generation = 0L
    @Volatile private var lastRiskReport: DeviceRiskReport? = null
    // True when an unshared report must still go out once to overwrite a report friends already
    // hold; cleared after such a payload is delivered, or by reset.
    @Volatile private var riskPending = false
    // At most one waiting or running send; scheduleSend and refresh cancel the previous one before
    // replacing it.
    private var sendJob: Job? = null
    // SupervisorJob keeps one failed launch from cancelling the other coroutines in this scope.
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val prefs by lazy {
        app.getSharedPreferences(PresencePrefs, android.content.Context.MODE_PRIVATE)
    }
    @Volatile private var presenceEnabled = false
    val enabled: Boolean get() = presenceEnabled
    private val _nowPlaying = MutableStateFlow<Map<String, Presence>>(emptyMap())
    val nowPlayingFlow: StateFlow<Map<String, Presence>> = _nowPlaying.asStateFlow()
    private val _riskReports = MutableStateFlow<Map<String, DeviceRiskReport>>(emptyMap())
    val riskFlow: StateFlow<Map<String, DeviceRiskReport>> = _riskReports.asStateFlow()
    internal val store = Mutex()

    /** Each friend's presence as last fetched or pushed (FetchPresence drops a friend's entry when the blob is blank). */
    internal val presenceByHandle get() = _nowPlaying

    /** Each friend's shared device report; a friend without presence keeps no apps in it (FetchPresence; a guess). */
    internal val contactStates get() = _riskReports

    init {
        // The enabled flag is read from prefs before the two coroutines start, so it survives
        // restarts.
        presenceEnabled = prefs.getBoolean("presence_enabled", false)
        scope.launch(block = PresenceFlowLambda(this))
        scope.launch(block = NoOpFlowLambda(this))
    }

    internal suspend fun publishPresence(payload: String): Boolean {
        // Generation and account are captured before the friend fetch and encryption, which
        // suspend, so the checks below can tell whether a reset or account switch happened
        // meanwhile.
        val generation = generation
        val reunionKey = app.serverStore.accountId
        val token = app.serverStore.token
        if (token.isNullOrBlank()) return false
        val friends = runCatching {
            app.friendRepository.fetchFriends().getOrThrow()
        }.getOrElse { return false }
        // With no friends there is nothing to push; this counts as success but leaves sentPayload
        // and lastSentAt unchanged.
        if (friends.isEmpty()) return true
        val appContext = app.applicationContext
        val envelopes = HashMap<String, String>(friends.size)
        for (f in friends) {
            // Each friend gets an envelope under their own crypto key; IdentityManager is tried
            // when CryptoManager returns null, and friends for whom both give nothing are left
            // out.
            val envelope = CryptoManager.instance
                .encryptFallback(appContext, f.cryptoPubkey, payload)
                ?: IdentityManager.encryptMessage(
                    appContext,
                    f.cryptoPubkey,
                    payload,
                    24,
                )
            if (!envelope.isNullOrBlank()) envelopes[f.publicKey] = envelope
        }
        if (envelopes.isEmpty()) return false
        // Stops here, before anything is pushed, if this job was cancelled, for example by a newer
        // scheduleSend.
        coroutineContext.ensureActive()
        // The payload must still match the current state; if the track changed during encryption,
        // this older payload is dropped and the newer scheduled send covers it.
        if (generation != this.generation ||
            reunionKey != app.serverStore.accountId ||
            payload != buildPayload()
        ) {
            return false
        }
        // The push gets the envelopes and a timestamp in seconds as a double; any exception or a
        // missing success flag gives false.
        val ok = runCatching {
            withContext(
                Dispatchers.IO,
                PushPresence(this, envelopes, System.currentTimeMillis() / 1000.0),
            ).optBoolean("success")
        }.getOrDefault(false)
        coroutineContext.ensureActive()
        if (!ok || generation != this.generation || reunionKey != app.serverStore.accountId) return false
        sentPayload = payload
        lastSentAt = System.currentTimeMillis()
        // Records what friends now hold: the account id when the report was shared, or an empty
        // string when an unshared report replaced it.
        JSONObject(payload).optJSONObject("device_risk")?.let { report ->
            val pending = !report.optBoolean("shared")
            prefs.edit()
                .putString(
                    "device_risk_published_account",
                    if (pending) "" else reunionKey,
                )
                .remove("device_risk_sent_at")
                .apply()
            // riskPending is cleared only if no newer payload has replaced this one, so an
            // unshared report that was superseded mid-send stays pending.
            if (pending && payload == buildPayload()) riskPending = false
        }
        return true
    }

    internal suspend fun applyRemoteUpdate(u: PresenceUpdate) {
        // Blobs over 131072 chars are ignored before decryption; the decrypted text has its own
        // cap of 32768.
        if (u.blob.length > 131072) return
        val token = app.serverStore.token
        if (token.isNullOrBlank()) return
        val generation = generation
        val reunionKey = app.serverStore.accountId
        val friends = runCatching {
            app.friendRepository.fetchFriends().getOrThrow()
        }.getOrElse { return }
        // Updates from senders who are not in the friend list are ignored.
        val friend = friends.find { it.publicKey == u.from } ?: return
        val text = CryptoManager.instance
            .decryptText(app.applicationContext, friend.cryptoPubkey, u.blob)
        if (generation != this.generation || reunionKey != app.serverStore.accountId) return
        // Text that equals the blob, contains the lock character, or is oversize is rejected.
        if (text.length > 32768 || text == u.blob || text.contains("🔒")) return
        val p = try {
            val json = JSONObject(text)
            // A device_risk object goes through parseManifest with the current time; without one,
            // a plain risk array becomes a report with checkedAtMs 0 and complete false, and an
            // empty array gives no report.
            val risk = if (json.has("device_risk")) {
                json.optJSONObject("device_risk")?.let {
                    SharingManifestParser.parseManifest(it, System.currentTimeMillis())
                }
            } else {
                json.optJSONArray("risk")?.let(SharingManifestParser::parseKinds)
                    ?.takeIf { it.isNotEmpty() }
                    ?.let {
                        DeviceRiskReport(
                            checkedAtMs = 0L,
                            complete = false,
                            kinds = it,
                        )
                    }
            }
            risk?.let { report ->
                _riskReports.update { existing ->
                    val current = existing[u.from]
                    // Only a strictly newer report replaces the stored one, so a report built from
                    // the risk array (checkedAtMs 0) lands only when the friend has no entry: with
                    // 5000 stored and 0 incoming, the stored report stays.
                    if (current == null || report.checkedAtMs > current.checkedAtMs) {
                        existing + (u.from to report)
                    } else {
                        existing
                    }
                }
            }
            // A missing kind defaults to music and a missing is_playing to true; the timestamp
            // comes from the update, not the payload.
            Presence(
                kind = json.optString("kind", "music"),
                title = json.optString("title"),
                artist = json.optString("artist"),
                appPkg = json.optString("app_pkg"),
                coverUrl = json.optString("cover_url"),
                isPlaying = json.optBoolean("is_playing", true),
                ts = u.ts,
            )
        } catch (_: Exception) {
            // Malformed JSON drops the rest of the update, though a risk report already stored
            // above stays.
            return
        }
        // A blank title clears that friend's presence entry; buildPayload sends a blank title when
        // only a risk report is being sent.
        if (p.title.isBlank()) {
            _nowPlaying.update { it - u.from }
        } else {
            _nowPlaying.update { it + (u.from to p) }
        }
    }

    fun updateNowPlaying(
        kind: String,
        title: String,
        artist: String,
        appPkg: String,
        isPlaying: Boolean,
    ) {
        if (!presenceEnabled) return
        // A blank title means nothing is playing, so local presence is cleared instead of sent.
        if (title.isBlank()) {
            refresh()
            return
        }
        // Kind is reduced to video or music, and text fields are cut to fixed lengths before
        // storing.
        nowPlaying = JSONObject()
            .put("kind", if (kind == "video") "video" else "music")
            .put("title", title.take(512))
            .put("artist", artist.take(256))
            .put("app_pkg", appPkg.take(180))
            .put("cover_url", "".take(2048))
            .put("is_playing", isPlaying)
        // Sent only when it differs from the last delivered payload; a null result here can only
        // come from the size cap.
        buildPayload()?.let { payload ->
            if (payload != sentPayload) scheduleSend(payload)
        }
    }

    internal fun buildPayload(): String? {
        val presence = nowPlaying?.takeIf { presenceEnabled }
        val riskReport = lastRiskReport
        val riskPending = riskPending
        // Null means there is nothing to send: no enabled presence, no shared report and no
        // pending unshared report.
        if (presence == null && riskReport?.shared != true && !riskPending) return null
        // The stored presence is copied through its string so the risk fields are not added to
        // nowPlaying itself; without presence, a blank-title music object is the base.
        val obj = presence?.let { JSONObject(it.toString()) }
            ?: JSONObject().put("kind", "music").put("title", "")
        // An unshared report is still written, with shared false and empty kinds and apps, so
        // receivers replace their earlier copy; a shared report lists at most 8 apps.
        riskReport?.let { report ->
            obj.put(
                "device_risk",
                JSONObject()
                    .put("v", 1)
                    .put("checked_at_ms", report.checkedAtMs)
                    .put("complete", report.complete)
                    .put("shared", report.shared)
                    .put("kinds", JSONArray(AppCatalog.kindLabels(if (report.shared) report.kinds else emptySet())))
                    .put(
                        "apps",
                        JSONArray().apply {
                            (if (report.shared) report.apps else null)
                                .orEmpty()
                                .take(8)
                                .forEach { app ->
                                    put(
                                        JSONObject()
                                            .put("pkg", app.pkg)
                                            .put("label", SharingManifestParser.sanitizeLabel(app.label))
                                            .put("kinds", JSONArray(AppCatalog.kindLabels(app.kinds))),
                                    )
                                }
                        },
                    ),
            )
            // The same kinds also go into a top-level risk array, which applyRemoteUpdate reads
            // when device_risk is absent.
            obj.put("risk", JSONArray(AppCatalog.kindLabels(if (report.shared) report.kinds else emptySet())))
        }
        val payload = obj.toString()
        // Payloads over 32768 chars give null, which matches the receiver's limit on decrypted
        // text.
        return payload.takeIf { it.length <= 32768 }
    }

    private fun refresh() {
        sendJob?.cancel()
        sendJob = null
        sentPayload = null
        nowPlaying = null
        val riskReport = lastRiskReport
        // If a risk report still has to go out, it is sent with a blank title, which clears
        // presence on receivers, instead of launching ClearStalePresence.
        if (riskReport?.shared == true || riskPending) {
            buildPayload()?.let(::scheduleSend)
            return
        }
        val generation = generation
        val reunionKey = app.serverStore.accountId
        sendJob = scope.launch(block = ClearStalePresence(generation, this, reunionKey))
    }

    internal fun reset() {
        // Bumping first makes any publishPresence or applyRemoteUpdate already past its snapshot
        // discard its result.
        generation += 1L
        sendJob?.cancel()
        sendJob = null
        lastRiskReport = null
        riskPending = false
        nowPlaying = null
        sentPayload = null
        lastSentAt = 0L
        _nowPlaying.value = emptyMap()
        _riskReports.value = emptyMap()
    }

    companion object {
        /** Static entry for the Java flow collector (FlowEmitterAdapter kind 0). */
        @JvmStatic
        suspend fun handlePresence(owner: AppDependencies, u: PresenceUpdate) = owner.applyRemoteUpdate(u)
    }

    private fun scheduleSend(payload: String) {
        // Holds pushes to one every 5 seconds: last sent at 10000 ms with now at 12000 gives a
        // 3000 ms wait, and no earlier send gives 0.
        val delayMs = (lastSentAt + 5000L - System.currentTimeMillis())
            .coerceAtLeast(0L)
        sendJob?.cancel()
        sendJob = scope.launch(block = PollingTask(delayMs, this, payload))
    }

    internal fun setDeviceRisk(report: DeviceRiskReport) {
        val token = app.serverStore.token
        // Without a token the report is not stored at all.
        if (token.isNullOrBlank()) return
        val previous = lastRiskReport
        // Counts as published when prefs name the current account as holder of a shared report, or
        // hold a sent-at time.
        val alreadyPublished = prefs.getString("device_risk_published_account", null) ==
            app.serverStore.accountId ||
            prefs.getLong("device_risk_sent_at", 0L) > 0L
        // A report that is no longer shared still has to be sent once to replace an earlier one.
        if (
            !report.shared &&
            ((previous?.shared == true) || alreadyPublished)
        ) {
            riskPending = true
        }
        lastRiskReport = report
        buildPayload()?.let(::scheduleSend)
    }

    fun setPresenceEnabled(enabled: Boolean) {
        // Only a change to disabled triggers refresh; after enabling, nothing is sent until
        // updateNowPlaying supplies a track.
        val changed = presenceEnabled != enabled
        presenceEnabled = enabled
        prefs.edit().putBoolean("presence_enabled", enabled).apply()
        if (changed && !enabled) refresh()
    }
}
