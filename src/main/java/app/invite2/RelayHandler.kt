/*
 * Routes decrypted relay messages for the signed-in account to the Lios runtime. Invite envelopes
 * ("hello" and "bye") are saved through InviteStore and may post or cancel a notification; other
 * envelopes are deduplicated by sequence number and then go to a running session, the pending post
 * list or the in-memory invites. Outgoing encrypted messages are checked against a cached friend
 * key list and then sent on the main thread. lastAccountId tracks the account, so a switch clears
 * in-memory invites and chat caches, and reloadAccountState rebuilds pendingInvites from storage.
 * init must run first, because the lazy holders and the notification code read context.
 */
package app.invite2

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import app.attachment.CryptoManager
import app.attachment.AesFileCipher
import app.auth.TokenStore
import app.background.BackgroundTrigger
import app.link.LinkManager
import app.link.SendRelayData
import app.sync.AppState
import app.util.ChatCacheResetter
import app.util.PayloadParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lios.AppCapability
import lios.LifecycleState
import lios.LiosInvite
import lios.LiosPost
import lios.LiosRuntime
import lios.NetEnvelope
import lios.PermissionLevel
import lios.RunState
import org.json.JSONException
import org.json.JSONObject
import su.garrotec.MainActivity
import su.garrotec.R
import su.garrotec.network.GarrotecAPI

object RelayHandler {

    /**
     * Reading this before init has set it throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    /** Called from GarrotecApplication.onCreate before any relay traffic. */
    fun init(context: Context) {
        // Only the application context is kept, so this singleton never holds on to an Activity.
        this.context = context.applicationContext
    }

    /**
     * This is lazy so the TokenStore is built only after init has set context.
     */
    private val accountHolder = lazy { TokenStore(context) }
    /**
     * The holder is kept separately so that code can synchronize on the same InviteStore instance
     * that stateStore returns.
     */
    private val stateStoreHolder = lazy { InviteStore(CryptoManager.getVaultPrefs(context)) }
    val stateStore: InviteStore by stateStoreHolder
    /**
     * Expiry of a newly stored inbound invite is 24 × 60 × 60,000 = 86,400,000 ms after
     * store.clock().
     */
    private const val INBOUND_TTL_MS = 24 * 60 * 60_000L
    /**
     * The friend key list is reused for this many milliseconds before it is fetched again.
     */
    private const val FRIENDS_TTL_MS = 30_000L
    /**
     * Cap on LiosRuntime.pendingResults; the oldest entries are removed first.
     */
    private const val MAX_PENDING_POSTS = 200
    /**
     * Peer keys longer than this are rejected before anything is stored for them.
     */
    private const val MAX_NOTIFY_PEER_LEN = 512

    private val hex32 = Regex("^[0-9a-f]{32}$")
    /**
     * Account seen by the last reloadAccountState. Its empty start value means the first signed-in
     * call counts as an account change.
     */
    private var lastAccountId = ""

    @Volatile
    @JvmField
    var sessionCache: ((Any?) -> Any?)? = null
    /**
     * These fields are Volatile so that threads reading the friend cache see the latest reference
     * written.
     */
    @Volatile
    private var lastFriendsAccountId = ""
    @Volatile
    private var friendPublicKeys: Map<String, String> = emptyMap()
    @Volatile
    private var friendsFetchDeadline = 0L

    /**
     * An empty result means signed out, and every caller here treats it as "do nothing". The
     * public key is returned only while the access token is non-blank.
     */
    fun currentAccountId(): String {
        val token = accountHolder.value
        val access = token.getAccessToken()
        if (access.isNullOrBlank()) return ""
        return token.getPublicKey().orEmpty()
    }

    /**
     * Covers only apps that have SYNC_DATA, PERSISTENT level and are enabled or installed. Items
     * are matched to an app by appId and by publisher equal to the app owner.
     */
    @Throws(JSONException::class)
    fun applySyncData(items: ArrayList<AppState>) {
        if (items.isEmpty()) return
        val apps = LiosRuntime.loadApps().filter {
            AppCapability.SYNC_DATA in it.capabilities &&
                it.level == PermissionLevel.PERSISTENT && (it.enabled || it.installed)
        }
        for (app in apps) {
            val appItems = items.filter { it.appId == app.info.id && it.publisher == app.owner }
            if (appItems.isEmpty()) continue
            // Only values that differ from the stored ones are written and announced.
            val changed = synchronized(LiosRuntime.dataLock) {
                // Missing or unparsable stored JSON becomes an empty object, so every item then
                // counts as changed. Example: stored {"a":"1"} with items a=1 and b=2 writes and
                // announces only b.
                val stored = runCatching {
                    JSONObject(LiosRuntime.prefs().getString("lios:data:" + app.info.id, "{}")!!)
                }.getOrDefault(JSONObject())
                val changed = appItems.filterNot { stored.has(it.key) && stored.optString(it.key) == it.value }
                // A null result makes the elvis below continue, which skips both the write and the
                // events.
                if (changed.isEmpty()) return@synchronized null
                changed.forEach { stored.put(it.key, it.value) }
                // The read, merge and write all happen under dataLock, so two updates to one app's
                // data never interleave.
                LiosRuntime.prefs().edit().putString("lios:data:" + app.info.id, stored.toString()).apply()
                changed
            } ?: continue
            // Events go only to sessions of this app with syncEnabled, and they are sent after the
            // lock is released.
            LiosRuntime.sessions.filter { it.appId == app.info.id && it.syncEnabled }.forEach { session ->
                changed.forEach { session.sendEvent("sync", it.key, it.value) }
            }
        }
    }

    fun reset() {
        // toList takes a snapshot, so stopping sessions does not iterate the live collection.
        LiosRuntime.sessions.toList().forEach { LiosRuntime.stopSession(it) }
        LiosRuntime.pendingInvites.clear()
        ChatCacheResetter.reset(context)
        // Clearing these forces the next reloadAccountState to treat the account as changed and
        // the next send to fetch friends again.
        lastAccountId = ""
        lastFriendsAccountId = ""
        friendPublicKeys = emptyMap()
        friendsFetchDeadline = 0L
    }

    suspend fun sendEncryptedMessage(
        context: Context,
        accountId: String,
        peerPublicKey: String,
        plaintext: String,
        idempotencyKey: String?,
    ): Boolean {
        // Returns false on any failed check: more than 32,768 chars, a blank peer, a message to
        // yourself, text that is not an envelope, or an account that is not the signed-in one.
        if (plaintext.length > 32 * 1024) return false
        if (peerPublicKey.isBlank() || peerPublicKey == accountId) return false
        if (!CryptoManager.isEnvelope(plaintext)) return false
        val token = accountHolder.value
        if (token.getPublicKey() != accountId || token.getAccessToken().isNullOrBlank()) return false

        // The friend key list is cached per account and refreshed at most every FRIENDS_TTL_MS.
        val now = SystemClock.elapsedRealtime()
        // A deadline of 0 (after reset) always forces a fetch. Example: a fetch at now=100,000 is
        // reused until 130,000.
        if (lastFriendsAccountId != accountId || now >= friendsFetchDeadline) {
            val response = GarrotecAPI(token, CryptoManager.getServerUrl(context), context = context)
                .getFriends()
                .takeIf { it.optBoolean("success") } ?: return false
            val friends = response.optJSONArray("friends") ?: return false
            // Bots are excluded. Each account public_key maps to its crypto_pubkey, missing fields
            // become "", and for a duplicate public_key the last entry wins.
            friendPublicKeys = (0 until friends.length()).mapNotNull(friends::optJSONObject)
                .filterNot { it.optBoolean("is_bot") }
                .associate { it.optString("public_key") to it.optString("crypto_pubkey") }
            lastFriendsAccountId = accountId
            friendsFetchDeadline = now + FRIENDS_TTL_MS
        }
        // A peer with no friend entry or no crypto key cannot be sent to.
        val cryptoPublicKey = friendPublicKeys[peerPublicKey].orEmpty()
        if (cryptoPublicKey.isBlank()) return false

        // The text is decrypted with the peer's crypto key, and the result must parse as a
        // payload.
        val decoded = CryptoManager.decryptText(context, cryptoPublicKey, plaintext)
        val envelope = PayloadParser.parsePayload(decoded) ?: return false
        // SendEnvelopeTask is the block run on Dispatchers.Main; its Boolean becomes the result.
        return withContext(
            Dispatchers.Main,
            SendEnvelopeTask(accountId, peerPublicKey, decoded, idempotencyKey, envelope),
        )
    }

    fun reloadAccountState() {
        val current = currentAccountId()
        val accountChanged = current != lastAccountId
        if (accountChanged) {
            // In-memory invites and chat caches of the previous account are dropped before
            // lastAccountId moves on.
            LiosRuntime.pendingInvites.clear()
            ChatCacheResetter.reset(context)
            lastAccountId = current
        }
        // When signed out, nothing is loaded, so pendingInvites stays cleared after a switch.
        if (current.isEmpty()) return
        val store = stateStoreHolder.value
        // Stored items are loaded under the store lock, and only pending ones are kept; a load
        // failure yields an empty list. In-memory invites with no stored pending match on peer,
        // app and sid are then removed, and every stored pending invite is recorded.
        synchronized(store) { runCatching { store.loadItems(current) }.getOrDefault(emptyList()).filter(InviteItem::pending) }
            .also { items -> LiosRuntime.pendingInvites.removeAll { item -> items.none { invite -> invite.peer == item.peer && invite.app == item.app && invite.sid == item.sid } } }
            .forEach { item -> LiosRuntime.recordInvite(item.peer, item.app, item.sid) }
    }

    fun updateLifecycle(active: Boolean) {
        // Becoming active reloads account state before any session is resumed.
        if (active) reloadAccountState()
        LiosRuntime.sessions.filter { it.runState == RunState.RUNNING }.forEach { session ->
            if (!active && session.advance(LifecycleState.PAUSED)) {
                session.sendEvent("lifecycle", "suspend", "")
            }
            if (active && session.lifecycle.state == LifecycleState.PAUSED &&
                session.advance(LifecycleState.RUNNING)) {
                session.sendEvent("lifecycle", "resume", "")
            }
        }
    }

    /**
     * Returns false only when there is no account, the account differs from expectedAccount, or an
     * invite could not be saved; every other path returns true.
     */
    fun handleRelayMessage(
        fromPk: String,
        plaintext: String,
        relayId: String,
        expectedAccount: String?,
    ): Boolean {
        val account = currentAccountId()
        if (account.isEmpty() || expectedAccount != null && account != expectedAccount) return false
        // With a confirmed active link, a parsable payload is also forwarded through SendRelayData
        // in the background, and processing here goes on.
        if (LinkManager.confirmed && LinkManager.activeLink != null && fromPk.isNotBlank() &&
            PayloadParser.parsePayload(plaintext) != null
        ) {
            LinkManager.scope.launch(block = SendRelayData(fromPk, plaintext, relayId))
        }
        val inviteInfo = PayloadParser.parsePayload(plaintext)
            ?.takeIf { it.kind == "hello" || it.kind == "bye" }
        if (inviteInfo != null) {
            // Reloading first brings lastAccountId and pendingInvites in line with the current
            // account before the store is updated.
            reloadAccountState()
            val inboundInvite = synchronized(stateStoreHolder.value) {
                // A blank peer or one longer than 512 chars gives saved=false, so the call returns
                // false.
                if (account.isBlank() || fromPk.isBlank() || fromPk.length > MAX_NOTIFY_PEER_LEN ||
                    inviteInfo.kind !in setOf("hello", "bye")
                ) return@synchronized InboundInvite(false)
                runCatching {
                    val store = stateStoreHolder.value
                    val items = store.loadItems(account)
                    val index = items.indexOfFirst {
                        it.peer == fromPk && it.app == inviteInfo.app && it.sid == inviteInfo.sid
                    }
                    val current = items.getOrNull(index)
                    // An invite that is not newer than the stored one changes nothing.
                    if (current != null && inviteInfo.n <= current.n) {
                        return@runCatching InboundInvite(
                            true,
                            active = items.lastOrNull {
                                it.peer == fromPk && it.app == inviteInfo.app && it.pending
                            },
                        )
                    }
                    // A hello for an unknown sid opens a new invite. Older pending invites from
                    // the same peer and app with another sid stop being pending, so at most one
                    // stays open.
                    val openInvite = inviteInfo.kind == "hello" && current == null
                    if (openInvite) items.replaceAll {
                        if (it.peer == fromPk && it.app == inviteInfo.app && it.pending && it.sid != inviteInfo.sid) it.copy(pending = false) else it
                    }
                    // An existing expiry is kept; otherwise expiry is now + 24 h. Pending is true
                    // only for a hello whose stored entry is absent or still pending, so a hello
                    // on a cleared entry stays cleared.
                    val candidate = InviteItem(fromPk, inviteInfo.app, inviteInfo.sid, inviteInfo.n,
                        current?.expires ?: (store.clock() + INBOUND_TTL_MS),
                        inviteInfo.kind == "hello" && current?.pending != false)
                    if (index >= 0) items[index] = candidate else items += candidate
                    // Only the 20 most recent pending invites stay pending.
                    val excess = items.asReversed().filter(InviteItem::pending).drop(20).toSet()
                    items.replaceAll(ClearPendingForItems(excess))
                    val active = items.lastOrNull {
                        it.peer == fromPk && it.app == inviteInfo.app && it.pending
                    }
                    // saved is the result of saveItems. A notification is due only for a newly
                    // opened invite that is also the active one.
                    InboundInvite(
                        store.saveItems(account, items),
                        openInvite && active?.sid == inviteInfo.sid,
                        active,
                    )
                }.getOrDefault(InboundInvite(false))
            }
            if (!inboundInvite.saved) return false
            // A session counts as running for this invite when it has the same app and peer, net
            // enabled and the RUNNING state.
            val appAlreadyRunning = LiosRuntime.sessions.any { session ->
                session.appId == inviteInfo.app && session.launchArgs?.id == fromPk &&
                    session.netEnabled && session.runState == RunState.RUNNING
            }
            val invite = inboundInvite.active
            if (inviteInfo.kind == "hello" && appAlreadyRunning) {
                // With the app already open with this peer, the hello is cleared in storage and
                // memory, and any notification for it is cancelled.
                stateStoreHolder.value.clearPending(account, fromPk, inviteInfo.app, inviteInfo.sid)
                LiosRuntime.pendingInvites.removeAll { it.peer == fromPk && it.app == inviteInfo.app }
                context.getSystemService(NotificationManager::class.java)
                    ?.cancel("live-app:$account:$fromPk:${inviteInfo.app}", 1)
            } else if (inviteInfo.kind == "hello" && invite != null && invite.sid == inviteInfo.sid) {
                // Only the current active sid is recorded. A notification follows only when the
                // invite was newly opened.
                LiosRuntime.recordInvite(fromPk, inviteInfo.app, inviteInfo.sid)
                if (inboundInvite.notify) {
                    // The app id is the fallback for the title when the app is not found or
                    // loading fails.
                    val appName = runCatching { LiosRuntime.loadApps() }.getOrDefault(emptyList())
                        .firstOrNull { it.info.id == inviteInfo.app }?.info?.name ?: inviteInfo.app
                    val manager = context.getSystemService(NotificationManager::class.java)
                    if (manager != null) {
                        // The channel is created before each notify; creating a channel that
                        // already exists does not replace its user settings.
                        val channel = NotificationChannel(
                            "garrotec_app_invites_v1",
                            "\u041f\u0440\u0438\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u044f \u0432 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f",
                            NotificationManager.IMPORTANCE_DEFAULT,
                        )
                        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
                        manager.createNotificationChannel(channel)
                        // When set, the notification text names no app.
                        val hidePreview = AesFileCipher.hideNotificationContent(context)
                        val intent = Intent(context, MainActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
                        // The account/peer/app path makes each intent distinct for
                        // Intent.filterEquals, so PendingIntents with request code 0 for different
                        // invites do not share extras.
                        intent.data = Uri.Builder().scheme("garrotec-internal").authority("app-invite")
                            .appendPath(account).appendPath(invite.peer).appendPath(invite.app).build()
                        intent.putExtra("chat_id", invite.peer)
                        intent.putExtra("chat_name", "")
                        intent.putExtra("invite_account", account)
                        val pendingIntent = PendingIntent.getActivity(
                            context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                        )
                        // Shown on the lock screen instead of the full notification.
                        val publicVersion = NotificationCompat.Builder(context, "garrotec_app_invites_v1")
                            .setSmallIcon(R.drawable.ic_stat_garrotec)
                            .setContentTitle("Garrotec")
                            .setContentText("\u041d\u043e\u0432\u043e\u0435 \u043f\u0440\u0438\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u0435")
                            .build()
                        // setTimeoutAfter is the time left until expiry, at least 1 ms. Example:
                        // an invite expired 5 s ago gets 1 ms and is removed almost at once.
                        val notification = NotificationCompat.Builder(context, "garrotec_app_invites_v1")
                            .setSmallIcon(R.drawable.ic_stat_garrotec)
                            .setContentTitle("\u041f\u0440\u0438\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u0435 \u0432 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435")
                            .setContentText(
                                if (hidePreview) "\u041e\u0442\u043a\u0440\u043e\u0439\u0442\u0435 Garrotec, \u0447\u0442\u043e\u0431\u044b \u043f\u043e\u0441\u043c\u043e\u0442\u0440\u0435\u0442\u044c"
                                else "\u0421\u043e\u0431\u0435\u0441\u0435\u0434\u043d\u0438\u043a \u043f\u0440\u0438\u0433\u043b\u0430\u0448\u0430\u0435\u0442 \u0432 \u00ab$appName\u00bb"
                            )
                            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                            .setPublicVersion(publicVersion)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setOnlyAlertOnce(true)
                            .setTimeoutAfter((invite.expires - System.currentTimeMillis()).coerceAtLeast(1L))
                            .build()
                        // Failure to post is swallowed, so the rest of the message handling still
                        // runs.
                        runCatching {
                            // The tag and id match those that the cancel calls in this object use.
                            manager.notify("live-app:$account:${invite.peer}:${invite.app}", 1, notification)
                        }
                    }
                }
            } else if (inviteInfo.kind == "hello") {
                // A hello that is not the active invite, such as a stale or superseded one, only
                // passes its relay id to chatSink and skips the envelope handling below.
                if (relayId.isNotEmpty()) LiosRuntime.chatSink?.invoke(listOf(relayId))
                return true
            }
            // After a bye, the notification is cancelled only when no pending invite remains for
            // this peer and app. The bye then goes on to the envelope handling.
            if (inviteInfo.kind == "bye" && inboundInvite.active == null) {
                context.getSystemService(NotificationManager::class.java)
                    ?.cancel("live-app:$account:$fromPk:${inviteInfo.app}", 1)
            }
        }
        // Text that is not a payload is pushed to the UI as an ordinary message.
        val envelope = PayloadParser.parsePayload(plaintext) ?: run { LiosRuntime.pushToUi(relayId); return true }
        // Drops envelopes not newer than the last one seen for this peer, app and session.
        val fresh = LiosRuntime.pendingRequests.run {
            synchronized(this) {
                val key = "$fromPk/${envelope.app}/${envelope.sid}"
                val last = attachedUseCases[key]
                if (last != null && envelope.n <= last) return@synchronized false
                attachedUseCases[key] = envelope.n
                while (attachedUseCases.size > 256)
                    attachedUseCases.remove(attachedUseCases.keys.first())
                true
            }
        }
        if (!fresh) {
            // Stale posts are dropped silently; other stale kinds still reach the UI.
            if (envelope.kind != "post") {
                LiosRuntime.pushToUi(relayId)
            }
            return true
        }
        val session = LiosRuntime.sessions.firstOrNull { s ->
            s.appId == envelope.app && s.launchArgs?.id == fromPk &&
                s.runState == RunState.RUNNING
        }
        // When the session's receiveQueue refuses tryAcquire, the message is dropped but still
        // reported as handled.
        if (session?.netEnabled == true && !session.receiveQueue.tryAcquire()) return true

        if (envelope.kind == "post") {
            // A live session with net enabled gets the post at once; otherwise it is queued for
            // later.
            if (session?.netEnabled == true) {
                session.sendEvent("net", "post", envelope.data)
                LiosRuntime.pushToUi(relayId)
                return true
            }
            // Duplicates are detected only by a non-empty relayId. Data is cut to 1,500 chars, and
            // at 201 entries the one at index 0 is removed.
            val duplicate = LiosRuntime.pendingResults.any { it.relayId == relayId && relayId.isNotEmpty() }
            if (!duplicate) {
                LiosRuntime.pendingResults += LiosPost(
                    fromPk,
                    envelope.app,
                    envelope.data.take(1500),
                    relayId,
                )
                while (LiosRuntime.pendingResults.size > MAX_PENDING_POSTS) {
                    LiosRuntime.pendingResults.removeAt(0)
                }
            }
            LiosRuntime.recordInvite(fromPk, envelope.app)
            // A background task runs only when the app's config has wakeOnMessage; its argument is
            // that app's count of queued posts as a string.
            LiosRuntime.backgroundScheduler.get(envelope.app)?.config?.takeIf { it.wakeOnMessage }?.let {
                LiosRuntime.enqueueTask(
                    envelope.app,
                    BackgroundTrigger.MESSAGE,
                    LiosRuntime.pendingResults.count { it.appId == envelope.app }.toString(),
                )
                return true
            }
            return true
        }

        // Every non-post kind that is fresh reaches the UI before it is dispatched.
        LiosRuntime.pushToUi(relayId)
        when (envelope.kind) {
            "hello" -> {
                // With a live session, a hello sets the join target and answers "here"; otherwise
                // it becomes an in-memory invite.
                if (session?.netEnabled == true) {
                    LiosRuntime.setJoinTarget(session, envelope.sid)
                    LiosRuntime.sendFrame(session, "here", "")
                } else LiosRuntime.recordInvite(fromPk, envelope.app, envelope.sid)
            }
            "bye" -> {
                LiosRuntime.pendingInvites.removeAll(MatchPredicate(fromPk, envelope, 0))
                // "leave" is sent only when the bye is for the sid that the session has currently
                // joined.
                if (session?.netEnabled == true && session.joinTarget.value == envelope.sid) {
                    session.joinTarget.value = ""
                    session.sendEvent("net", "leave", "")
                }
            }
            "here" -> if (session?.netEnabled == true) LiosRuntime.setJoinTarget(session, envelope.sid)
            "data" ->
                if (session?.netEnabled == true && session.joinTarget.value == envelope.sid) {
                    // Data is delivered only for the sid that the session has joined; other sids
                    // are ignored.
                    session.sendEvent("net", "data", envelope.data)
                }
        }
        // Unknown kinds are ignored but still count as handled.
        return true
    }

    /**
     * An invite the Lios runtime is done with (taken up or dismissed): its stored entry stops being
     * pending and its notification is removed.
     */
    fun onInvite(invite: LiosInvite) {
        val accountId = currentAccountId()
        // Without an account or a sid there is no stored entry to clear.
        if (accountId.isEmpty() || invite.sid.isEmpty()) return
        stateStore.clearPending(accountId, invite.chatId, invite.appId, invite.sid)
        // The tag and id 1 are the ones the invite notification was posted with.
        context.getSystemService(NotificationManager::class.java)
            ?.cancel("live-app:$accountId:${invite.chatId}:${invite.appId}", 1)
    }

    /**
     * An envelope a running app sends to its peer. A "hello" or "bye" of our own answers the
     * peer's invites for that app: they stop being pending, in storage and in memory, and their
     * notification is removed.
     */
    fun onRelay(envelope: NetEnvelope) {
        if (envelope.kind != "hello" && envelope.kind != "bye") return
        val account = currentAccountId()
        if (account.isEmpty()) return
        // The peer is the launch id of the first running, net-enabled session of this app; with
        // none, nothing changes.
        val peer = LiosRuntime.sessions.firstOrNull { session ->
            session.appId == envelope.app && session.netEnabled && session.runState == RunState.RUNNING
        }?.launchArgs?.id
        if (peer.isNullOrBlank()) return
        val store = stateStore
        synchronized(store) {
            // Load or save failures are ignored, so memory and the notification are still cleared.
            runCatching {
                val items = store.loadItems(account)
                items.replaceAll(ClearPendingForTarget(peer, envelope))
                store.saveItems(account, items)
            }
        }
        LiosRuntime.pendingInvites.removeAll { it.peer == peer && it.app == envelope.app }
        context.getSystemService(NotificationManager::class.java)
            ?.cancel("live-app:$account:$peer:${envelope.app}", 1)
    }

    /**
     * A message from a cell process goes to the session whose cell sent it; a message from a cell
     * no session knows is dropped.
     */
    fun onCellMessage(message: Message) {
        // Sessions with a negative slot never match; for the others, slot is compared with the
        // message's sendingUid.
        val session = LiosRuntime.sessions.firstOrNull { it.slot >= 0 && it.slot == message.sendingUid } ?: return
        LiosRuntime.handleEngineMessage(session, message)
    }
}
