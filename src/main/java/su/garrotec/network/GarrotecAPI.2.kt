package su.garrotec.network

import android.content.Context
import app.auth.TokenStore
import app.attachment.CryptoManager
import app.attachment.FlagState
import app.attachment.MediaCacheUtils
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.BufferedSink
import okio.source
import org.json.JSONObject

// HTTP client for the Garrotec backend: GET and POST requests with failover across servers,
// streamed request bodies, normalising of base and signed-stream URLs, and clearing of cached signed URLs.
class GarrotecAPI(
    private val tokens: TokenStore,
    private val ctx: Context?
) {

    private var _currentIndex = 0

    @Volatile
    private var lastPersistedActiveUrl: String? = null

    private val _baseUrls: MutableList<String> = ArrayList()

    private val JSON_MT = "application/json; charset=UTF-8".toMediaType()

    private val client = OkHttpClient.Builder()
        .connectTimeout(30,  TimeUnit.SECONDS)
        .readTimeout(45,    TimeUnit.SECONDS)
        .writeTimeout(45,   TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    private val signedUrlCache = ConcurrentHashMap<String, SignedStreamUrl>()

    // Client for large media transfers with longer timeouts.
    private val mediaClient: OkHttpClient by lazy {
        client.newBuilder()
            .callTimeout(5, TimeUnit.MINUTES)
            .readTimeout(2, TimeUnit.MINUTES)
            .build()
    }

    private fun get(ep: String, extraHeaders: Map<String, String> = emptyMap()): JSONObject? {
        val maxServerAttempts = serverList.size.coerceAtMost(6).coerceAtLeast(1)
        repeat(maxServerAttempts) { attempt ->
            try {
                val req = Request.Builder()
                    .url("$baseUrl$ep")
                    .get()
                    .apply {
                        extraHeaders.forEach { (k, v) ->
                            if (k.isNotBlank() && v.isNotBlank()) header(k, v)
                        }
                    }
                    .build()
                val (code, success, body) = client.newCall(req).execute().use { resp ->
                    Triple(resp.code, resp.isSuccessful, resp.body?.string().orEmpty())
                }
                // An empty body counts as a result carrying only the HTTP success flag.
                val responseJson = body.takeIf { it.isNotBlank() }?.let { runCatching { JSONObject(it) }.getOrNull() }
                    ?: if (body.isBlank()) JSONObject().put("success", success) else null
                if (responseJson != null) {
                    if (!responseJson.optBoolean("success", true)) {
                        code.toString()
                            responseJson.optString("error")
                    }
                    persistActiveServerIfNeeded()
                    return responseJson
                }
                code.toString()
                val hasMoreServers = attempt < maxServerAttempts - 1
                if (hasMoreServers && tryNextServer()) return@repeat
                return null
            } catch (e: IOException) {
                currentServerIndex
                val hasMoreServers = attempt < maxServerAttempts - 1
                if (hasMoreServers && tryNextServer()) return@repeat
                return null
            } catch (e: Exception) {
                return null
            }
        }
        return null
    }

    private fun inputStreamRequestBody(
        openInput: () -> InputStream,
        sizeBytes: Long,
        mimeType: String,
        onProgress: ((Long, Long) -> Unit)? = null
    ): RequestBody {
        return object : RequestBody() {
            override fun contentType(): MediaType? = mimeType.toMediaTypeOrNull()

            override fun contentLength(): Long = sizeBytes

            override fun writeTo(sink: BufferedSink) {
                val source = openInput().source()
                var totalRead = 0L
                while (true) {
                    val read = source.read(sink.buffer, 8L * 1024L)
                    if (read == -1L) break
                    totalRead += read
                    sink.emit()
                    onProgress?.invoke(totalRead, sizeBytes)
                }
            }
        }
    }

    private fun invalidateSignedUrlFor(urlOrPath: String) {
        extractMediaId(urlOrPath, "video")?.let { signedUrlCache.remove("${baseUrl.trimEnd('/')}:video:$it") }
        extractMediaId(urlOrPath, "media")?.let { signedUrlCache.remove("${baseUrl.trimEnd('/')}:media:$it") }
    }

    private fun noServerMetadata(message: String): String {
        return ""
    }

    private fun normalizeBaseUrl(url: String): String {
        return MediaCacheUtils.normalizeServerUrl(
            url.trim().ifBlank { "https://server.example/backend" }
        )
    }

    private fun normalizeSignedStreamUrl(rawUrl: String): String {
        val signedUrl = rawUrl.toHttpUrlOrNull() ?: return ""
        val base = baseUrl.toHttpUrlOrNull() ?: return ""
        val basePath = base.encodedPath.trimEnd('/')
        val signedPath = if (!basePath.isBlank() &&
            basePath != "/" &&
            signedUrl.encodedPath.startsWith("$basePath/")
        ) {
            signedUrl.encodedPath.removePrefix(basePath)
        } else {
            signedUrl.encodedPath
        }

        if (!signedPath.startsWith("/api/media/") && !signedPath.startsWith("/api/video/")) {
            return ""
        }

        val targetPath = if (basePath.isBlank() || basePath == "/") {
            signedUrl.encodedPath
        } else if (signedUrl.encodedPath == basePath || signedUrl.encodedPath.startsWith("$basePath/")) {
            signedUrl.encodedPath
        } else {
            "$basePath/${signedUrl.encodedPath.trimStart('/')}"
        }

        return base.newBuilder()
            .encodedPath(targetPath)
            .encodedQuery(signedUrl.encodedQuery)
            .fragment(null)
            .build()
            .toString()
    }

    private fun persistActiveServerIfNeeded(force: Boolean = false) {
        val context = ctx ?: return
        val servers = synchronized(_baseUrls) { _baseUrls.toList() }
        val activeUrl = synchronized(_baseUrls) {
            _baseUrls.getOrNull(_currentIndex)
        }.orEmpty()
        if (activeUrl.isBlank()) return
        if (!force && lastPersistedActiveUrl == activeUrl) return

        try {
            CryptoManager.setServerUrl(context, activeUrl)
            // The remaining servers are stored as mirrors, without the active one.
            val normalizedServers = servers
                .map { normalizeBaseUrl(it) }
                .filter { !it.isBlank() && !it.equals(activeUrl, ignoreCase = true) }
                .distinct()
            saveMirrorsToPrefs(context, normalizedServers)
            lastPersistedActiveUrl = activeUrl
            normalizedServers.size
        } catch (_: Exception) {
        }
    }

    private fun post(
        ep: String,
        data: JSONObject,
        extraHeaders: Map<String, String> = emptyMap(),
        method: String = "POST"
    ): JSONObject? {
        val requestPayload = TimingProtectionProtocol.decorate(ep, data, FlagState.isVisible())
        val maxServerAttempts = serverList.size.coerceAtMost(6).coerceAtLeast(1)
        repeat(maxServerAttempts) { attempt ->
            try {
                val body = requestPayload.toString().toRequestBody(JSON_MT)
                val req  = Request.Builder()
                    .url("$baseUrl$ep")
                    .method(method, body)
                    .apply {
                        extraHeaders.forEach { (k, v) ->
                            if (k.isNotBlank() && v.isNotBlank()) header(k, v)
                        }
                    }
                    .build()
                val (code, success, bodyText) = client.newCall(req).execute().use { resp ->
                    Triple(resp.code, resp.isSuccessful, resp.body?.string().orEmpty())
                }
                // An empty body counts as a result carrying only the HTTP success flag.
                val responseJson = bodyText.takeIf { it.isNotBlank() }?.let { runCatching { JSONObject(it) }.getOrNull() }
                    ?: if (bodyText.isBlank()) JSONObject().put("success", success) else null
                if (responseJson != null) {
                    persistActiveServerIfNeeded()
                    return responseJson
                }
                code.toString()
                val hasMoreServers = attempt < maxServerAttempts - 1
                if (hasMoreServers && !tryNextServer()) return null
                return@repeat
            } catch (e: IOException) {
                currentServerIndex
                val hasMoreServers = attempt < maxServerAttempts - 1
                if (hasMoreServers && !tryNextServer()) return null
                return@repeat
            } catch (e: Exception) {
                return null
            }
        }
        return null
    }
}
