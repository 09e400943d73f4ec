package su.garrotec.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.attachment.CryptoManager
import app.auth.TokenStore
import app.channelpost.ChannelDetails
import call.CallEndChecker
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject
import su.garrotec.R
import su.garrotec.network.GarrotecAPI

/**
 * Push in the background: a foreground service that keeps the account's WebSocket open and turns
 * its events into notifications (messages, incoming calls, channel posts). While the socket is
 * down it polls the friend list and the channels instead, and reconnects.
 */
class GarrotecPushService : Service() {

    companion object {
        const val CHANNEL_SERVICE = "garrotec_push_svc_v2"
        const val CHANNEL_MESSAGES = "garrotec_messages"
        const val CHANNEL_CALLS = "garrotec_calls_v1"
        private const val NOTIFICATION_ID = 4101
        private const val PREFS = "garrotec_push_state"
        private const val RECONNECT_DELAY_MS = 5_000L
        private const val POLL_INTERVAL_MS = 60_000L
        private const val CALL_RING_MS = 60_000L

        // Extras of a signed incoming-call intent (see CallEndChecker): when it was signed, and the signature.
        const val EXTRA_CALL_TS = "call_intent_ts"
        const val EXTRA_CALL_SIG = "call_intent_sig"

        @Volatile
        @JvmStatic
        var isRunning: Boolean = false
            private set

        fun createChannels(context: Context) {
            val nm = context.getSystemService(NotificationManager::class.java) ?: return
            nm.createNotificationChannel(
                NotificationChannel(CHANNEL_SERVICE, "Фоновое подключение", NotificationManager.IMPORTANCE_MIN),
            )
            nm.createNotificationChannel(
                NotificationChannel(CHANNEL_MESSAGES, "Сообщения", NotificationManager.IMPORTANCE_HIGH),
            )
            nm.createNotificationChannel(
                NotificationChannel(CHANNEL_CALLS, "Входящие звонки", NotificationManager.IMPORTANCE_HIGH),
            )
        }

        fun start(context: Context) {
            createChannels(context)
            context.startForegroundService(Intent(context, GarrotecPushService::class.java))
        }

        /** From a receiver or worker: Android may refuse a foreground start then; the watchdog worker tries again. */
        fun startFromBackground(context: Context) {
            try {
                start(context)
            } catch (_: Exception) {
            }
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, GarrotecPushService::class.java))
        }

        /** A call id seen longer ago than a ring lasts; [now] is the current time in ms. */
        @JvmStatic
        fun isStaleCallEntry(now: Long, entry: Map.Entry<*, *>): Boolean =
            now - ((entry.value as? Long) ?: 0L) > CALL_RING_MS

        // Lookups of one payload field, for the alias lists of handleWsMessage.
        @JvmStatic
        fun optStringForKey(key: String, payload: JSONObject): String = payload.optString(key)

        @JvmStatic
        fun optStringForMessageKey(key: String, payload: JSONObject): String = payload.optString(key)

        @JvmStatic
        fun optStringForMediaKey(key: String, payload: JSONObject): String = payload.optString(key)

        @JvmStatic
        fun optStringForThumbKey(key: String, payload: JSONObject): String = payload.optString(key)

        @JvmStatic
        fun optStringForPreviewKey(key: String, payload: JSONObject): String = payload.optString(key)
    }

    /** Set by the socket's listener: true while the WebSocket is open. */
    @Volatile
    var wsActive: Boolean = false

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val seenCalls = ConcurrentHashMap<String, Long>()
    private val cryptoKeys = ConcurrentHashMap<String, String>()
    private var api: GarrotecAPI? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        isRunning = true
        createChannels(this)
        val notification = NotificationCompat.Builder(this, CHANNEL_SERVICE)
            .setSmallIcon(R.drawable.ic_stat_garrotec)
            .setContentTitle("Garrotec")
            .setContentText("Подключено для уведомлений")
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (api == null) {
            val tokens = TokenStore(applicationContext)
            val serverUrl = CryptoManager.getServerUrl(applicationContext)
            if (tokens.getAccessToken().isNullOrBlank() || serverUrl.isEmpty()) {
                stopSelf()
                return START_NOT_STICKY
            }
            val client = GarrotecAPI(tokens, serverUrl, context = applicationContext)
            api = client
            scope.launch { runSocket(client) }
            scope.launch { runPolls(client) }
        }
        return START_STICKY
    }

    override fun onDestroy() {
        isRunning = false
        wsActive = false
        scope.cancel()
        super.onDestroy()
    }

    /** Keeps one WebSocket open: connects, waits until it closes, and connects again after a pause. */
    private suspend fun runSocket(client: GarrotecAPI) {
        while (scope.isActive) {
            val connected = CompletableDeferred<Unit>()
            val closed = CompletableDeferred<Unit>()
            val ws = client.connectWebSocket(GarrotecPushServiceStartWebSocketClosure1x1(this, connected, closed))
            if (ws != null) {
                withTimeoutOrNull(30_000L) { connected.await() }
                if (wsActive) closed.await() else ws.cancel()
            }
            wsActive = false
            delay(RECONNECT_DELAY_MS)
        }
    }

    /** While the socket is down: the friend list (unread chats) and the channels' newest posts. */
    private suspend fun runPolls(client: GarrotecAPI) {
        while (scope.isActive) {
            if (!wsActive) {
                GarrotecPushServicePollRClosure(client).invoke(scope)?.let { pollFriends(it) }
                pollChannelPosts(client)
            }
            delay(POLL_INTERVAL_MS)
        }
    }

    private fun pollFriends(resp: JSONObject) {
        if (!resp.optBoolean("success")) return
        val arr = resp.optJSONArray("friends") ?: return
        for (i in 0 until arr.length()) {
            val f = arr.optJSONObject(i) ?: continue
            val pk = f.optString("public_key")
            val last = f.optString("last_message", "")
            val unread = f.optInt("unread_count", 0)
            if (pk.isBlank() || last.isEmpty() || unread == 0) continue
            NotificationHelper.show(
                context = this,
                title = f.optString("username", "Собеседник"),
                body = last.take(100),
                chatId = pk,
                messageId = "poll:$pk:${last.hashCode()}:$unread",
            )
        }
    }

    private suspend fun pollChannelPosts(client: GarrotecAPI) {
        val channels = GarrotecPushServicePollChannelPostsChannelsRespClosure(client).invoke(scope)
            ?.optJSONArray("channels") ?: return
        for (i in 0 until channels.length()) {
            val channel = channels.optJSONObject(i) ?: continue
            val channelId = firstString(channel, "channel_id", "id")
            if (channelId.isBlank()) continue
            val posts = GarrotecPushServicePollChannelPostsPostsRespClosure(client, channelId).invoke(scope)
                ?.optJSONArray("posts") ?: continue
            processChannelPostArray(channel, channelId, posts)
        }
    }

    /** New posts of one channel, oldest first, each notified once; the first poll only marks what exists. */
    private fun processChannelPostArray(channel: JSONObject, channelId: String, posts: JSONArray) {
        val list = (0 until posts.length()).mapNotNull { posts.optJSONObject(it) }
        val byTime = compareBy<JSONObject> { it.optLong("created_at", 0L) }
        val sorted = list.sortedWith(GarrotecPushServiceProcessChannelPostArrayInlinedThenByClosure(byTime, this))
        val prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val key = "channel_last_$channelId"
        val first = !prefs.contains(key)
        var last = prefs.getLong(key, 0L)
        for (post in sorted) {
            val at = post.optLong("created_at", 0L)
            if (at <= last) continue
            last = at
            if (first) continue
            val postId = firstString(post, "post_id", "id")
            // An end-to-end encrypted post is opened with the channel key this device holds; without
            // it the notice says the post is locked and shows no picture.
            val opened = ChannelNotificationMedia.openPost(
                this, channelId, post.optString("text"), post.optString("meta"), post.optInt("e2ee_version", 0),
            )
            val imageId = firstString(post, "image_id", "media_id")
            val videoId = firstString(post, "video_id")
            val coverId = firstString(post, "cover_id")
            val notice = ChannelPostNotices.build(
                channelTitle = firstString(channel, "title", "name"),
                plainText = opened.text,
                locked = opened.locked,
                section = null,
                style = ChannelDetails.DEFAULT,
                hasImage = imageId.isNotBlank(),
                hasVideo = videoId.isNotBlank(),
            )
            val picture = when {
                opened.locked -> null
                imageId.isNotBlank() -> ChannelNotificationMedia.loadPicture(this, channelId, imageId, opened.version, "image")
                coverId.isNotBlank() -> ChannelNotificationMedia.loadPicture(this, channelId, coverId, opened.version, "cover")
                else -> null
            }
            val avatarId = channel.optJSONArray("avatar_ids")?.optString(0).orEmpty().ifBlank { firstString(channel, "avatar_id") }
            NotificationHelper.showChannelPost(
                ctx = this,
                channelId = channelId,
                notice = notice,
                postId = postId,
                accentArgb = ChannelNotificationMedia.accentArgb(channel.optInt("accent_hue", 210)),
                largeIcon = ChannelNotificationMedia.loadAvatar(this, avatarId),
                picture = picture,
            )
        }
        prefs.edit().putLong(key, last).apply()
    }

    /** The first non-blank value among the given field names, or "". */
    fun firstString(obj: JSONObject, vararg keys: String): String =
        firstOf(obj, 0, *keys)

    /** The first non-blank value among [keys], read with the payload lookup of [kind]. */
    private fun firstOf(obj: JSONObject, kind: Int, vararg keys: String): String =
        keys.asSequence().map(PushPayloadLookup(obj, kind)).map { it as String }.firstOrNull { it.isNotBlank() }.orEmpty()

    /** One event from the WebSocket. */
    fun handleWsMessage(text: String) {
        val obj = try { JSONObject(text) } catch (_: Exception) { return }
        when (obj.optString("type")) {
            "new_message" -> scope.launch { notifyMessage(obj) }
            "call_incoming" -> notifyIncomingCall(obj)
            "call_ended", "call_hangup", "call_cancelled" -> {
                val callId = obj.optString("call_id")
                getSystemService(NotificationManager::class.java)?.cancel(callId.hashCode())
            }
        }
    }

    private suspend fun notifyMessage(obj: JSONObject) {
        val from = obj.optString("from")
        if (from.isBlank()) return
        val messageId = firstOf(obj, 1, "message_id", "msg_id", "id", "client_msg_id")
        val image = firstOf(obj, 2, "image", "image_id", "image_url", "video", "video_id")
        val thumb = firstOf(obj, 3, "thumbnail_id", "thumb_id", "video_thumbnail_id")
        val preview = firstOf(obj, 4, "preview_id", "preview_base64")
        val hasVideo = obj.optBoolean("has_video") || obj.optString("video").isNotBlank() || obj.optString("video_id").isNotBlank()
        val hasImage = obj.optBoolean("has_image") || obj.optString("image").isNotBlank() || obj.optString("image_id").isNotBlank()
        val type = when {
            hasVideo -> "video"
            hasImage -> "image"
            obj.optBoolean("has_audio") -> "audio"
            else -> "text"
        }
        // The preview is decrypted with the sender's crypto key, fetched once per sender.
        val body = when {
            obj.optBoolean("view_once") -> "Одноразовое сообщение"
            type == "video" -> "🎥 Видео"
            type == "image" -> "📷 Фото"
            type == "audio" -> "🎙 Голосовое"
            else -> {
                val key = cryptoKeys[from] ?: api?.let { client ->
                    try {
                        firstString(GarrotecPushServiceResolveCryptoKeyRClosure(client, from).invoke(scope), "crypto_pubkey", "crypto_key")
                    } catch (_: Exception) {
                        ""
                    }
                }.orEmpty().also { if (it.isNotBlank()) cryptoKeys[from] = it }
                CryptoManager.decryptText(this, key, obj.optString("text", "")).ifBlank { "Новое сообщение" }
            }
        }
        NotificationHelper.show(
            context = this,
            title = obj.optString("sender_name", "").ifBlank { "Собеседник" },
            body = body,
            chatId = from,
            messageId = messageId.ifBlank { "${from}:${(image + thumb + preview).hashCode()}" },
        )
    }

    /** A full-screen incoming-call notification whose intent is signed for MainActivity.handleCallIntent. */
    private fun notifyIncomingCall(obj: JSONObject) {
        val callId = obj.optString("call_id")
        if (callId.isBlank()) return
        val now = System.currentTimeMillis()
        seenCalls.entries.removeIf(PushFilterPredicate { entry: Map.Entry<*, *> -> isStaleCallEntry(now, entry) })
        if (seenCalls.putIfAbsent(callId, now) != null) return
        val callType = obj.optString("call_type").ifBlank { "audio" }
        val callerName = obj.optString("caller_name").ifBlank { "Собеседник" }
        fun callIntent(action: String, requestCode: Int): PendingIntent {
            // The launcher activity, MainActivity, verifies and handles it.
            val intent = (packageManager.getLaunchIntentForPackage(packageName) ?: Intent()).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("garrotec_call_action", action)
                putExtra("call_id", callId)
                putExtra("caller_pk", obj.optString("caller_pk"))
                putExtra("caller_name", callerName)
                putExtra("call_type", callType)
                putExtra("sdp_offer", obj.optString("sdp_offer"))
                putExtra("aes_key_enc", obj.optString("aes_key_enc"))
            }
            val ts = System.currentTimeMillis()
            val sig = CallEndChecker.computeSignature(ts, CallEndChecker.readCallExtras(intent), CallEndChecker.getOrCreateSecret(this))
            intent.putExtra(EXTRA_CALL_TS, ts).putExtra(EXTRA_CALL_SIG, sig)
            return PendingIntent.getActivity(
                this, callId.hashCode() * 4 + requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_CALLS)
            .setSmallIcon(R.drawable.ic_stat_garrotec)
            .setContentTitle(if (callType == "video") "Входящий видеозвонок" else "Входящий звонок")
            .setContentText(callerName)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setAutoCancel(true)
            .setTimeoutAfter(CALL_RING_MS)
            .setContentIntent(callIntent("show", 0))
            .setFullScreenIntent(callIntent("show", 1), true)
            .addAction(0, "Отклонить", callIntent("decline", 2))
            .addAction(0, "Принять", callIntent("accept", 3))
            .build()
        notification.flags = notification.flags or Notification.FLAG_INSISTENT
        getSystemService(NotificationManager::class.java)?.notify(callId.hashCode(), notification)
    }
}
