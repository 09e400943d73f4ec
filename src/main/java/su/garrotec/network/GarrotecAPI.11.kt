package su.garrotec.network

import app.config.AppConfig
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

class GarrotecAPI {
    private val _baseUrls = mutableListOf(DEFAULT_BASE_URL)

    private var _currentIndex = 0

    private val client: OkHttpClient = OkHttpClient.Builder()
        .certificatePinner(AppConfig.certificatePinner())
        .retryOnConnectionFailure(true)
        .connectTimeout(0, TimeUnit.MILLISECONDS)
        .build()

    var baseUrl: String
        get() = _baseUrls[_currentIndex]
        set(value) {
            // The value is normalized before the allow check, so the check and the stored entry
            // use the same form. A disallowed URL is dropped silently and the current server stays
            // unchanged.
            val normalized = normalizeBaseUrl(value)
            if (!isEndpointAllowed(normalized)) return
            synchronized(_baseUrls) {
                // Only the entry at the current index is replaced; the other mirrors and the
                // rotation position are kept.
                if (_baseUrls.isEmpty()) _baseUrls.add(normalized) else _baseUrls.set(_currentIndex, normalized)
            }
        }

    // подставляет новый список серверов и сбрасывает индекс на первый
    fun setServerList(urls: List<String>) {
        synchronized(_baseUrls) {
            // Filtering happens before distinct(), so two inputs that normalize to the same URL
            // leave one entry. Order is kept, so the first allowed URL becomes the active one.
            val normalized = urls
                .map { normalizeBaseUrl(it) }
                .filter { isEndpointAllowed(it) }
                .filter { it !in BLOCKED_MIRRORS }
                .distinct()
                .toMutableList()
            _baseUrls.clear()
            // The list is never left empty; if every URL is rejected or blocked, a single fallback
            // server is used, so the baseUrl getter still has an entry at index 0.
            if (normalized.isEmpty()) {
                _baseUrls.add(normalizeBaseUrl("https://chat.example/backend"))
            } else {
                _baseUrls.addAll(normalized)
            }
            // The index is reset inside the lock, so it never points past the end of the new,
            // possibly shorter list.
            _currentIndex = 0
        }
    }

    // текущий сервер не ответил — переключается на следующее зеркало
    private fun rotateServer() {
        synchronized(_baseUrls) {
            // With one server there is nothing to rotate to, and the index stays at 0.
            if (_baseUrls.size <= 1) return
            // Wraps around: with 3 servers, index 2 moves to 0.
            _currentIndex = (_currentIndex + 1) % _baseUrls.size
        }
    }

    fun serverInfo(): JSONObject? = get("/api/server_info")

    fun serverInfoFromUrl(url: String): JSONObject? {
        return try {
            val request = Request.Builder().url("${url.trimEnd('/')}/api/server_info").get().build()
            client.newCall(request).execute().use { it.body?.string()?.let(::JSONObject) }
        } catch (_: Exception) {
            null
        }
    }

    fun setSecureScreen(enabled: Boolean): JSONObject {
        return post("/api/set_secure", JSONObject().put("secure_screen", enabled)) ?: err()
    }

    @Deprecated(
        message = "Use AttachmentCrypto + uploadImageMultipart + sendImageById",
        level = DeprecationLevel.ERROR,
    )
    @Suppress("UNUSED_PARAMETER")
    fun sendImage(friendKey: String, imageBase64: String, caption: String): JSONObject =
        err("plaintext_image_disabled")

    fun sendImageById(
        imageId: String, friendKey: String?, caption: String,
        disappearAfterSec: Int, viewOnce: Boolean,
        replyToId: String, replyToText: String, replyToSender: String,
        originalSize: Long, originalName: String, originalMime: String,
    ): JSONObject {
        val body = JSONObject()
            .put("text", caption.ifEmpty { "📷 Фото" })
            .put("image_id", imageId)
        // Original file metadata is sent only when all three values are present; otherwise none of
        // them is sent.
        if (originalSize > 0L && originalName.isNotEmpty() && originalMime.isNotEmpty()) {
            body.put("original_size", originalSize)
                .put("original_name", originalName)
                .put("original_mime", originalMime)
        }
        if (replyToId.isNotEmpty()) {
            body.put("reply_to_id", replyToId)
            // Only the reply id goes to the server; reply text and sender are always sent empty,
            // whatever the caller passes.
            body.put("reply_to_text", "")
            body.put("reply_to_sender", "")
        }
        friendKey?.let { body.put("friend_key", it) }
        // Zero or negative means no timer, and the key is left out.
        if (disappearAfterSec > 0) body.put("disappear_after", disappearAfterSec)
        if (viewOnce) body.put("view_once", true)
        return post("/api/send", body) ?: err()
    }

    @Deprecated(
        message = "Use AttachmentCrypto + uploadAudioMultipart + sendVoiceById",
        level = DeprecationLevel.ERROR,
    )
    @Suppress("UNUSED_PARAMETER")
    fun sendVoice(friendKey: String, audioBase64: String, durationSec: Int): JSONObject =
        err("plaintext_voice_disabled")

    // аудио уже загружено через uploadAudioMultipart, в сообщение идёт ссылка audio_id
    fun sendVoiceById(
        audioId: String,
        friendKey: String?,
        durationSec: Int,
        disappearAfterSec: Int,
        audioFormat: String,
        replyToId: String, replyToText: String, replyToSender: String,
    ): JSONObject {
        val body = JSONObject()
            .put("text", "🎙 Голосовое")
            .put("audio_id", audioId)
            .put("audio_format", audioFormat.take(32))
            .put("audio_duration", durationSec)
        // Unlike the image path, a blank (whitespace-only) reply id is also treated as no reply
        // here.
        if (replyToId.isNotBlank()) {
            body.put("reply_to_id", replyToId)
            body.put("reply_to_text", "")
            body.put("reply_to_sender", "")
        }
        friendKey?.let { body.put("friend_key", it) }
        if (disappearAfterSec > 0) body.put("disappear_after", disappearAfterSec)
        return post("/api/send", body) ?: err()
    }

    // Живой путь: AttachmentCrypto + uploadAudioMultipart(VIDEO) + sendVideoById.
    @Deprecated(
        message = "Use AttachmentCrypto + uploadAudioMultipart (VIDEO) + sendVideoById",
        level = DeprecationLevel.ERROR,
    )
    @Suppress("UNUSED_PARAMETER")
    fun sendVideo(
        friendKey: String, videoBase64: String, videoThumb: String,
        filename: String, caption: String,
        disappearAfterSec: Int, isVideoMessage: Boolean,
    ): JSONObject = err("plaintext_video_disabled")

    // видео уже загружено как attachment, в сообщение идут video_id и превью
    fun sendVideoById(
        videoId: String,
        friendKey: String?,
        filename: String,
        caption: String,
        disappearAfterSec: Int,
        isVideoMessage: Boolean,
        replyToId: String, replyToText: String, replyToSender: String,
        viewOnce: Boolean,
        videoThumb: String,
    ): JSONObject {
        // в тело идёт нейтральное имя файла вместо исходного
        val body = JSONObject()
            .put("text", caption.ifEmpty {
                if (isVideoMessage) "📹 Видеосообщение" else "[видео]"
            })
            .put("video_id", videoId)
            .put("video_thumb", videoThumb)
            .put("video_filename", neutralVideoFilename(filename, isVideoMessage))
            .put("is_video_message", isVideoMessage)
            .put("reply_to_id", replyToId)
            .put("reply_to_text", "")
            .put("reply_to_sender", "")
        friendKey?.let { body.put("friend_key", it) }
        if (disappearAfterSec > 0) body.put("disappear_after", disappearAfterSec)
        if (viewOnce) body.put("view_once", true)
        return post("/api/send", body) ?: err()
    }

    /** Подписать ссылку на документ. */
    fun signDocumentUrl(docId: String): JSONObject {
        val body = JSONObject().put("doc_id", docId)
        return post("/api/doc/sign", body) ?: err()
    }

    /** Поделиться документом с контактом (или отозвать доступ). */
    fun shareDocument(docId: String, peerPk: String, revoke: Boolean): JSONObject {
        val body = JSONObject()
            .put("doc_id", docId)
            .put("peer_pk", peerPk)
            .put("revoke", revoke)
        return post("/api/doc/share", body) ?: err()
    }

    /**
     * Shutdown runs on its own thread, so the caller is not blocked while the pool is emptied.
     * Calls already queued may still finish.
     */
    fun shutdown() {
        Thread {
            client.dispatcher.executorService.shutdown()
            client.connectionPool.evictAll()
        }.start()
    }

    fun stickerPackCatalog(): JSONObject {
        return get("/api/stickers/catalog") ?: err("sticker_catalog_unavailable")
    }

    fun storeCrash(appId: String, version: String, lios: String, kind: String, message: String): JSONObject {
        val body = JSONObject()
            .put("app_id", appId)
            .put("version", version)
            .put("lios", lios)
            .put("kind", kind)
            .put("message", message)
        return post("/api/store/crash", body) ?: err()
    }

    fun storeEvent(appId: String, version: String, event: String): JSONObject {
        val body = JSONObject()
            .put("app_id", appId)
            .put("version", version)
            .put("event", event)
        return post("/api/store/event", body) ?: err()
    }

    // 404 или пустое тело — null; ответ больше limit байт — IOException
    @Throws(IOException::class)
    fun storeFile(name: String, limit: Long): ByteArray? {
        // The name goes into the path as given, with no encoding here.
        val request = Request.Builder().url("$baseUrl/api/store/files/$name").get()
            .header("Cache-Control", "no-cache").build()
        client.newCall(request).execute().use { response ->
            if (response.code == 404) return null
            if (!response.isSuccessful) throw IOException("Магазин: HTTP ${response.code}")
            val body = response.body ?: return null
            // сначала дешёвый отказ по Content-Length, затем потоковое чтение с лимитом
            if (body.contentLength() > limit) throw IOException("Магазин: ответ больше предела")
            body.byteStream().use { stream ->
                val out = ByteArrayOutputStream()
                val buffer = ByteArray(16384)
                while (true) {
                    val read = stream.read(buffer)
                    if (read < 0) break
                    out.write(buffer, 0, read)
                    // The limit is checked after each chunk of up to 16384 bytes, so a body of
                    // exactly limit bytes is returned, and one byte more throws.
                    if (out.size() > limit) throw IOException("Магазин: ответ больше предела")
                }
                return out.toByteArray()
            }
        }
    }

    fun storeMyRating(appId: String): JSONObject {
        val body = JSONObject().put("app_id", appId)
        return post("/api/store/my_rating", body) ?: err()
    }

    fun storeRate(appId: String, stars: Int): JSONObject {
        val body = JSONObject().put("app_id", appId).put("stars", stars)
        return post("/api/store/rate", body) ?: err()
    }

    fun storeReport(appId: String, version: String, reason: String, text: String): JSONObject {
        val body = JSONObject()
            .put("app_id", appId)
            .put("version", version)
            .put("reason", reason)
            .put("text", text)
        return post("/api/store/report", body) ?: err()
    }

    /**
     * Any failure, including an oversize or missing file, is turned into null.
     */
    fun storeStats(): ByteArray? = runCatching { storeFileLike("/api/store/stats") }.getOrNull()

    fun storyE2eeAudience(): JSONObject {
        return post("/api/story/e2ee/audience", JSONObject()) ?: err()
    }

    fun storyReact(storyId: String, blob: String): JSONObject {
        val body = JSONObject().put("story_id", storyId).put("blob", blob)
        return post("/api/story/react", body) ?: err()
    }

    fun storyReactions(storyId: String): JSONObject {
        val body = JSONObject().put("story_id", storyId)
        return post("/api/story/reactions", body) ?: err()
    }

    fun storyReceipt(storyId: String, blob: String): JSONObject {
        val body = JSONObject().put("story_id", storyId).put("blob", blob)
        return post("/api/story/receipt", body) ?: err()
    }

    fun storyReceipts(storyId: String): JSONObject {
        val body = JSONObject().put("story_id", storyId)
        return post("/api/story/receipts", body) ?: err()
    }

    fun trustDecisions(): JSONObject {
        val body = JSONObject().put("include_pending", true)
        return post("/api/trust/requests/decisions", body) ?: err()
    }

    fun trustMyRequests(): JSONObject {
        return post("/api/trust/requests/mine", JSONObject()) ?: err()
    }

    fun trustRequest(body: JSONObject): JSONObject {
        return post("/api/trust/request", body) ?: err()
    }

    fun trustSeen(events: Collection<Pair<Long, String>>): JSONObject {
        val array = JSONArray()
        // Each pair becomes an {id, status} object, in the collection's iteration order.
        for ((id, status) in events) {
            array.put(JSONObject().put("id", id).put("status", status))
        }
        val body = JSONObject().put("events", array)
        return post("/api/trust/requests/seen", body) ?: err()
    }

    fun trustStatus(bots: Collection<String>, channels: Collection<String>): JSONObject {
        val body = JSONObject()
            .put("bots", JSONArray(bots.toList()))
            .put("channels", JSONArray(channels.toList()))
        return post("/api/trust/status", body) ?: err()
    }

    fun trustWithdraw(requestId: Long): JSONObject {
        val body = JSONObject().put("id", requestId)
        return post("/api/trust/request/withdraw", body) ?: err()
    }
}
