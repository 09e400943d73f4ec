package su.garrotec.network

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class GarrotecAPI(
    private val client: OkHttpClient
) {


    /**
     * POST /api/view_once/consume.
     */
    fun consumeViewOnce(friendKey: String, messageId: String): JSONObject = JSONObject().apply {
    put("friend_key", friendKey)
    put("message_id", messageId)
}.let { post("/api/view_once/consume", it) ?: err() }

    fun createCheckersGame(opponentPk: String): JSONObject = post(
            "/api/games/checkers/create",
            JSONObject().put("opponent_pk", opponentPk)
        ) ?: err()

    fun createChessGame(opponentPk: String): JSONObject = post(
            "/api/games/chess/create",
            JSONObject().put("opponent_pk", opponentPk)
        ) ?: err()

    /**
     * POST /api/doc/folder/create.
     */
    fun createDocFolder(folder: String): JSONObject = post(
            "/api/doc/folder/create",
            JSONObject().put("folder", folder)
        ) ?: err()

    /**
     * POST /api/doc/folder/delete.
     */
    fun deleteDocFolder(folder: String): JSONObject = post(
            "/api/doc/folder/delete",
            JSONObject().put("folder", folder)
        ) ?: err()

    /**
     * POST /api/doc/delete.
     */
    fun deleteDocument(docId: String): JSONObject = post(
            "/api/doc/delete",
            JSONObject().put("doc_id", docId)
        ) ?: err()

    /**
     * POST /api/crypto/backup/delete.
     */
    fun deleteIdentityBackup(): JSONObject = post(
            "/api/crypto/backup/delete",
            JSONObject()
        ) ?: err()

    /** POST /api/delete_message. */
    fun deleteMessage(friendKey: String, messageId: String): JSONObject = post(
            "/api/delete_message",
            JSONObject()
                .put("friend_key", friendKey)
                .put("message_id", messageId)
        ) ?: err()

    /**
     * POST /api/sticker/delete.
     */
    fun deleteSticker(stickerId: String): JSONObject = post(
            "/api/sticker/delete",
            JSONObject().put("sticker_id", stickerId)
        ) ?: err()

    /**
     * POST /api/story/delete.
     */
    fun deleteStory(storyId: String): JSONObject = post(
            "/api/story/delete",
            JSONObject().put("story_id", storyId)
        ) ?: err()

    /** Absolute URL for the document stream; `/api/doc/` paths are rebased onto the base URL. */
    fun docStreamUrl(docId: String): String {
        if (docId.isBlank()) return ""
        val r = signDocumentUrl(docId)
        if (!r.optBoolean("success")) return ""
        val raw = r.optString("url").ifBlank { r.optString("signed_url") }.ifBlank { r.optString("download_url") }
        if (raw.isBlank()) return ""
        val absolute = when {
            raw.startsWith("http://") || raw.startsWith("https://") -> raw
            else -> buildString {
                append(baseUrl.trimEnd(*charArrayOf()))
                append("/")
                append(raw.trimStart(*charArrayOf()))
            }
        }
        val uri = Uri.parse(absolute)
        val path = uri.encodedPath ?: ""
        if (path.startsWith("/api/doc/")) {
            return baseUrl.trimEnd(*charArrayOf()) + path + (uri.encodedQuery?.let { "?$it" } ?: "")
        }
        return absolute
    }

    /** POST /api/doc/download. */
    fun downloadDocument(docId: String): JSONObject = post(
            "/api/doc/download",
            JSONObject().put("doc_id", docId)
        ) ?: err()

    /**
     * Скачивание документа: сначала подписанный URL, затем прямой `/api/doc/{docId}`.
     * Пишет в target, возвращает имя файла из заголовков или null.
     */
    fun downloadDocumentToFile(
        docId: String,
        target: File,
        onProgress: ((Long, Long) -> Unit)?
    ): String? {
        val urls = listOf(
            runCatching { docStreamUrl(docId) }.getOrDefault(""),
            baseUrl.trimEnd(*charArrayOf()) + "/api/doc/" + Uri.encode(docId)
        ).filter { it.isNotBlank() }.distinct()
        for (u in urls) {
            target.delete()
            val result = try {
                val req = Request.Builder().url(u).get().build()
                client.newCall(req).execute().use { resp ->
                    if (!resp.isSuccessful) return@use null
                    val body = resp.body ?: return@use null
                    val total = body.contentLength().coerceAtLeast(0L)
                    body.byteStream().use { ins ->
                        target.outputStream().use { os ->
                            val buf = ByteArray(64 * 1024)
                            var done = 0L
                            onProgress?.invoke(0L, total)
                            while (true) {
                                val r = ins.read(buf)
                                if (r < 0) break
                                os.write(buf, 0, r)
                                done += r
                                onProgress?.invoke(done, total)
                            }
                        }
                    }
                    if (target.length() == 0L) return@use null
                    (resp.header("Content-Disposition")?.substringAfter("filename=", "")
                        ?.trim()?.trim('"') ?: "").ifBlank { resp.header("X-Filename").orEmpty() }
                }
            } catch (_: Exception) {
                null
            }
            if (result != null) return result
        }
        return null
    }

    /** Drive key: fetches the stored envelope. */
    fun driveKeyGet(): JSONObject = post(
        "/api/doc/drivekey/get", JSONObject(),
    ) ?: err()

    /** Drive key: stores an envelope; `ifAbsent` is sent as `if_absent`. */
    fun driveKeyPut(envelope: String, ifAbsent: Boolean): JSONObject = post(
        "/api/doc/drivekey/put",
        JSONObject().put("envelope", envelope).put("if_absent", ifAbsent),
    ) ?: err()

    /** POST /api/edit_message. */
    fun editMessage(friendKey: String, messageId: String, text: String): JSONObject = post(
            "/api/edit_message",
            JSONObject()
                .put("friend_key", friendKey)
                .put("message_id", messageId)
                .put("text", text)
        ) ?: err()

    /** Fetch animated emoji bytes from a path or an absolute URL. */
    fun fetchAnimatedEmojiBytes(pathOrUrl: String): ByteArray? {
        val url = if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
            pathOrUrl
        } else {
            baseUrl.trimEnd(*charArrayOf()) + "/" + pathOrUrl.trimStart(*charArrayOf())
        }
        return fetchMediaBytes(url)
    }

    /** Download remote media bytes and decode to Bitmap. */
    fun fetchBitmap(url: String): Bitmap? {
        return try {
            val bytes = fetchMediaBytes(url) ?: return null
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Signed-URL fetch by path; retries once with a freshly signed URL.
     */
    fun fetchFreshSignedMediaBytes(urlOrPath: String): ByteArray? {
        // 1) Try the signed URL.
        buildSignedUrlFromPath(urlOrPath).takeIf { it.isNotBlank() }?.let { firstUrl ->
            fetchMediaBytes(firstUrl)?.let { return it }
        }

        // 2) On failure, invalidate it and retry once.
        invalidateSignedUrlFor(urlOrPath)
        val retryUrl = buildSignedUrlFromPath(urlOrPath).takeIf { it.isNotBlank() } ?: return null
        return fetchMediaBytes(retryUrl)
    }

    /**
     * Скачивание в файл по подписанному URL; при неудаче подпись сбрасывается и запрос повторяется один раз.
     */
    fun fetchFreshSignedMediaToFile(
        urlOrPath: String,
        target: File,
        onProgress: ((Long, Long) -> Unit)?,
        maxBytes: Long,
    ): Boolean {
        // 1) Signed URL → target.
        buildSignedUrlFromPath(urlOrPath).takeIf { it.isNotBlank() }?.let { u ->
            if (fetchMediaToFile(u, target, onProgress, maxBytes)) return true
        }
        // 2) On failure, invalidate + retry once.
        invalidateSignedUrlFor(urlOrPath)
        val retry = buildSignedUrlFromPath(urlOrPath).takeIf { it.isNotBlank() }
        return retry != null && fetchMediaToFile(retry, target, onProgress, maxBytes)
    }

    /** Download remote file bytes (raw). Null on HTTP error/exception. */
    fun fetchMediaBytes(url: String): ByteArray? {
        return try {
            val req = Request.Builder().url(url).get().build()
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) null else resp.body?.bytes()
            }
        } catch (_: Exception) {
            null
        }
    }

}
