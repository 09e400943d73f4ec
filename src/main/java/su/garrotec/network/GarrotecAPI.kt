/*
 * Sends the app's backend requests through one OkHttp client and keeps an ordered list of
 * candidate base URLs with an active index; every read or write of that pair locks on the list.
 * The private get and post methods build a request against the active server. When a call fails at
 * the transport level or returns no usable JSON, they rotate to the next server, up to six tries.
 * A parsed response persists the active server and the remaining mirrors to preferences. Nearly
 * every public endpoint method builds a JSONObject, calls post or get, and turns a null result
 * into an err object.
 */
package su.garrotec.network

import android.content.Context
import app.attachment.PinnedSocketFactory as TlsSocketFactory
import app.attachment.TofuTrustManager
import app.auth.AuthInterceptor
import app.auth.TokenStore
import app.config.AppConfig
import app.config.ConfigDefaults
import app.link.CertificatePins
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import okhttp3.Dispatcher
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import org.json.JSONObject
import app.attachment.CryptoManager
import app.attachment.FlagState
import app.attachment.MediaCacheUtils
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.BufferedSink
import okio.source
import android.os.Build
import android.util.Base64
import app.attachment.RestoreCodec
import java.security.SecureRandom
import org.json.JSONArray
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import android.content.SharedPreferences
import java.io.FileOutputStream
import config.ServerEndpoints
import java.util.concurrent.CopyOnWriteArrayList
import app.attachment.KdfParams
import kotlin.DeprecationLevel
import kotlin.ranges.coerceIn
import java.io.ByteArrayOutputStream
import okhttp3.MultipartBody

// HTTP client for the Garrotec backend: GET and POST requests with failover across servers,
// streamed request bodies, normalising of base and signed-stream URLs, and clearing of cached signed URLs.
//
// Client for the backend API.
//

class GarrotecAPI(
    private val tokens: TokenStore,
    baseUrl: String = "https://api.example/backend",
    private val onAuthLost: () -> Unit = { },
    context: Context? = null,
) {
    // When ctx is null, several steps are skipped: loading saved mirrors at construction,
    // persisting the active server, TLS trust-on-first-use setup, the signature in
    // publishCryptoKey, and the disk write in updateServerListRemote.
    private val ctx: Context? = context
    // The media type for every JSON body built by post and restorePost.
    private val JSON_MT = "application/json; charset=utf-8".toMediaType()
    // Maps keys of the form "<base without trailing slash>:<video|media>:<id>" to a signed URL and
    // its expiry in epoch seconds. The key includes the active base URL, so after a server switch
    // the entries of the old server are not reused. No method holds the list lock while touching
    // this map.
    private val signedUrlCache = ConcurrentHashMap<String, SignedStreamUrl>()

    // The ordered server list. Index 0 is the primary server. Every read and write of this list
    // and of _currentIndex happens inside synchronized(_baseUrls).
    private val _baseUrls: MutableList<String> = mutableListOf()

    // Points into _baseUrls at the active server. The getters read it only under the list lock.
    // The baseUrl getter returns an empty string if the index ever falls outside the list.
    private var _currentIndex: Int = 0

    // The last active URL actually written by persistActiveServerIfNeeded. A non-forced call
    // compares against it and skips the preference writes when the active server has not changed
    // since that write.
    @Volatile
    private var lastPersistedActiveUrl: String? = null

    // Runs in the constructor in declaration order, so ctx is already set. As a side effect, this
    // block fills _baseUrls before the client is built. Any later property that depends on the
    // server list must be declared after this one.
    val client: OkHttpClient = run {
        val normalized = normalizeBaseUrl(baseUrl)
        val seed = normalizeBaseUrl("https://api.example/backend")
        val builtin = AppConfig.baseUrlList

        // Candidate order is: the caller's URL (or the seed when that URL is not allowed), the
        // seed, AppConfig.baseUrlList, then saved mirrors. After re-normalizing, blank and
        // disallowed entries are dropped. Duplicates are compared case-insensitively and the first
        // occurrence is kept. Example: an allowed caller URL equal to the seed leaves the seed
        // only once, at index 0, so it becomes the active server.
        val candidates = buildList {
            add(if (isEndpointAllowed(normalized)) normalized else seed)
            add(seed)
            addAll(builtin)
            if (ctx != null) addAll(loadMirrorsFromPrefs(ctx))
        }
            .map { normalizeBaseUrl(it) }
            .filter { it.isNotBlank() && isEndpointAllowed(it) }
            .distinctBy { it.lowercase() }

        _baseUrls.addAll(candidates)
        // If filtering removed everything, the seed is added without the allow check, so the list
        // is never empty after construction.
        if (_baseUrls.isEmpty()) {
            _baseUrls.add(seed)
        }

        // AuthInterceptor receives a lambda rather than a string, so it always sees the currently
        // active server, even after failover rotates _currentIndex.
        val builder = OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor(tokens, { getBaseUrl() }, onAuthLost))
            .connectTimeout(AppConfig.shortTimeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS)
            .readTimeout(AppConfig.mediumTimeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS)
            .writeTimeout(AppConfig.longTimeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS)
            .pingInterval(ConfigDefaults.defaultSize.toLong(), java.util.concurrent.TimeUnit.SECONDS)
            .connectionPool(
                okhttp3.ConnectionPool(
                    AppConfig.retryLimit,
                    AppConfig.ttlSeconds.toLong(),
                    java.util.concurrent.TimeUnit.SECONDS,
                ),
            )
            .retryOnConnectionFailure(true)
            .protocols(listOf(okhttp3.Protocol.HTTP_2, okhttp3.Protocol.HTTP_1_1))

        // Builds one pinner entry per host in CertificatePins.PINS_BY_HOST, with all of that
        // host's pins. OkHttp then rejects a connection to a listed host whose chain matches none
        // of them.
        val pinner = okhttp3.CertificatePinner.Builder().apply {
            CertificatePins.PINS_BY_HOST.forEach { (host, pins) ->
                add(host, *pins.toTypedArray())
            }
        }.build()
        builder.certificatePinner(pinner)

        // OkHttp runs application interceptors in the order they were added, so this one runs
        // after AuthInterceptor on every call of this client and of clients derived from it.
        builder.addInterceptor(GarrotecAPIClosure())

        val trustedHosts = AppConfig.lowerNames
        // The trust-on-first-use setup runs only with a context and a non-empty
        // AppConfig.lowerNames. Any exception while setting it up is swallowed, and the client is
        // then built with OkHttp's default TLS setup plus the pinner.
        if (ctx != null && trustedHosts.isNotEmpty()) {
            try {
                val tofu = TofuTrustManager(ctx, trustedHosts)
                val ssl = SSLContext.getInstance("TLS")
                ssl.init(null, arrayOf(tofu), null)
                val socketFactory = TlsSocketFactory(ssl.socketFactory)
                val defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier()

                builder
                    .sslSocketFactory(socketFactory, tofu)
                    .hostnameVerifier { hostname, session ->
                        // Host/port pairs allowed by TlsPolicy skip the default hostname check.
                        if (TlsPolicy.isHostPortAllowed(hostname, session.peerPort, trustedHosts)) {
                            true
                        } else {
                            defaultVerifier.verify(hostname, session)
                        }
                    }
            } catch (_: Exception) {
            }
        }

        // The finished client is shared by every request path except fetchMediaToFile.
        builder.build()
    }

    // Created on first use from the main client, so it keeps the main client's interceptors,
    // pinner and TLS settings. It adds an overall call timeout and its own Dispatcher, which means
    // media downloads count against separate concurrency limits.
    private val mediaClient: OkHttpClient by lazy {
        client.newBuilder()
            .connectTimeout(AppConfig.shortTimeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS)
            .readTimeout(AppConfig.longTimeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS)
            .writeTimeout(AppConfig.longTimeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS)
            .callTimeout(AppConfig.defaultTimeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS)
            .dispatcher(Dispatcher().apply {
                // These limits apply only to calls made through mediaClient; calls through the
                // main client use its own dispatcher.
                maxRequests = ConfigDefaults.stable
                maxRequestsPerHost = 8
            })
            .build()
    }

    // Returns an empty string when signing fails, so callers must treat a blank result as "no
    // playable URL".
    fun buildVideoStreamUrl(videoId: String): String =
        buildSignedStreamUrl(videoId, "video")

    // Gives the same result as the one-argument overload.
    fun buildVideoStreamUrl(videoId: String, token: String): String =
        buildVideoStreamUrl(videoId)

    // Reuses a cached entry only while more than 30 seconds of validity remain. Example: an entry
    // with expiresAtSec = now + 31 is returned, while now + 30 triggers a new /api/media/sign
    // request. Any kind other than "video" is signed and cached as "media".
    private fun buildSignedStreamUrl(mediaId: String, kind: String): String {
        if (mediaId.isBlank()) return ""
        val normalizedKind = if (kind == "video") "video" else "media"
        val cacheKey = "${baseUrl.trimEnd('/')}:$normalizedKind:$mediaId"
        val nowSec = System.currentTimeMillis() / 1000L
        signedUrlCache[cacheKey]
            ?.takeIf { it.expiresAtSec - nowSec > 30L }
            ?.let { return it.url }

        val resp = post(
            "/api/media/sign",
            JSONObject()
                .put("media_id", mediaId)
                .put("kind", normalizedKind),
        )
        // A network failure (null) and an explicit success=false both yield an empty string.
        // Nothing is cached in either case.
        if (resp == null || !resp.optBoolean("success")) return ""

        val rawUrl = resp.optString("url", "")
        // The server's URL is rebased onto the active base URL. A path outside /api/media/ or
        // /api/video/ makes it empty, and empty results are never cached.
        val url = normalizeSignedStreamUrl(rawUrl)
        if (url.isNotBlank()) {
            // Uses the expiry found in the URL's query when there is one. Otherwise the entry gets
            // a 60-second lifetime. Example: nowSec 1000 without an expiry parameter stores 1060,
            // and the 30-second margin means it is reused only until about second 1030.
            signedUrlExpiresAtSec(url)?.let { expiresAtSec ->
                signedUrlCache[cacheKey] = SignedStreamUrl(url, expiresAtSec)
            } ?: signedUrlCache.put(cacheKey, SignedStreamUrl(url, nowSec + 60L))
        }
        return url
    }

    // The failure shape returned by nearly every public method: success false plus an error
    // string, "Error" by default.
    private fun err(msg: String = "Error"): JSONObject = JSONObject().put("success", false).put("error", msg)

    // Uses the first occurrence of "/api/<kind>/" and keeps the next path segment, cut at "?", "#"
    // or "/". Example: "/api/video/abc?sig=1" gives "abc" and "/api/media/xyz/thumb" gives "xyz".
    // A missing marker or a blank segment gives null.
    private fun extractMediaId(urlOrPath: String, kind: String): String? {
        val marker = "/api/$kind/"
        val idx = urlOrPath.indexOf(marker)
        if (idx < 0) return null
        val id = urlOrPath.substring(idx + marker.length)
            .substringBefore("?")
            .substringBefore("#")
            .substringBefore("/")
            .trim()
        return id.ifBlank { null }
    }


    // Tries the active server and rotates on failure. A non-blank body that parses as JSON is
    // returned even for an HTTP error status and even when it says success=false; such a response
    // does not trigger failover. Only unparseable bodies and IOExceptions move to the next server.
    // Any other exception returns null at once.
    private fun get(ep: String, extraHeaders: Map<String, String> = emptyMap()): JSONObject? {
        // Attempts equal the server count, clamped to 1..6. Example: 3 servers give 3 attempts and
        // 10 servers give 6.
        val maxServerAttempts = serverList.size.coerceAtMost(6).coerceAtLeast(1)
        repeat(maxServerAttempts) { attempt ->
            try {
                // The URL is rebuilt on every attempt, so a rotation done by tryNextServer in the
                // previous attempt takes effect here. Header pairs with a blank name or value are
                // skipped.
                val req = Request.Builder()
                    .url("$baseUrl$ep")
                    .get()
                    .apply {
                        extraHeaders.forEach { (k, v) ->
                            if (k.isNotBlank() && v.isNotBlank()) header(k, v)
                        }
                    }
                    .build()
                // The body is read inside use, so the response is closed before any parsing or
                // failover decision.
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
                    // Any parsed response, including an error payload, marks the current server as
                    // good enough to persist.
                    persistActiveServerIfNeeded()
                    return responseJson
                }
                code.toString()
                // The last attempt never rotates. With a single server, tryNextServer returns
                // false and the call ends with null.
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

    // Wraps the arguments in GarrotecAPIInputStreamRequestBodyClosure. Callers pass a function
    // that opens the stream rather than an open stream, together with the size and an optional
    // progress callback.
    private fun inputStreamRequestBody(
        mimeType: String,
        sizeBytes: Long,
        openInput: () -> InputStream,
        onProgress: ((Long, Long) -> Unit)? = null
    ): RequestBody = GarrotecAPIInputStreamRequestBodyClosure(mimeType, sizeBytes, openInput, onProgress)

    // Removes the cached signed URL for whichever kind the path names, under the current base URL.
    // The next buildSignedUrlFromPath call then has to request a fresh signature.
    private fun invalidateSignedUrlFor(urlOrPath: String) {
        extractMediaId(urlOrPath, "video")?.let { signedUrlCache.remove("${baseUrl.trimEnd('/')}:video:$it") }
        extractMediaId(urlOrPath, "media")?.let { signedUrlCache.remove("${baseUrl.trimEnd('/')}:media:$it") }
    }

    private fun noServerMetadata(message: String): String {
        return ""
    }

    // A blank or whitespace input is replaced by the fallback URL before
    // MediaCacheUtils.normalizeServerUrl sees it.
    private fun normalizeBaseUrl(url: String): String {
        return MediaCacheUtils.normalizeServerUrl(
            url.trim().ifBlank { "https://server.example/backend" }
        )
    }

    // Keeps only the path and query of the server's signed URL and takes scheme, host and port
    // from the active base; the fragment is dropped. Example: with a base path of /backend, a
    // signed path of /api/media/42 becomes /backend/api/media/42 on the base host. A signed path
    // of /backend/api/media/42 stays as it is.
    private fun normalizeSignedStreamUrl(rawUrl: String): String {
        // An unparseable signed URL or base URL yields an empty string, which buildSignedStreamUrl
        // treats as a failed signature.
        val signedUrl = rawUrl.toHttpUrlOrNull() ?: return ""
        val base = baseUrl.toHttpUrlOrNull() ?: return ""
        val basePath = base.encodedPath.trimEnd('/')
        // The base path is stripped only for the check below, so a server that returns either the
        // bare or the prefixed path passes the /api/media or /api/video test.
        val signedPath = if (!basePath.isBlank() &&
            basePath != "/" &&
            signedUrl.encodedPath.startsWith("$basePath/")
        ) {
            signedUrl.encodedPath.removePrefix(basePath)
        } else {
            signedUrl.encodedPath
        }

        // Any other path is rejected, so a signed URL cannot point this client at an arbitrary
        // endpoint of the base host.
        if (!signedPath.startsWith("/api/media/") && !signedPath.startsWith("/api/video/")) {
            return ""
        }

        // With a root base path the signed path is used unchanged. Otherwise the base path is
        // prepended unless it is already present, which avoids doubling it.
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

    // Reads the list and the active URL in two separate locked blocks, then writes the active URL
    // with CryptoManager.setServerUrl and the other servers as mirrors. lastPersistedActiveUrl is
    // set only after both writes succeed, so a failed write is retried on the next parsed
    // response.
    private fun persistActiveServerIfNeeded(force: Boolean = false) {
        val context = ctx ?: return
        val servers = synchronized(_baseUrls) { _baseUrls.toList() }
        val activeUrl = synchronized(_baseUrls) {
            _baseUrls.getOrNull(_currentIndex)
        }.orEmpty()
        if (activeUrl.isBlank()) return
        // A forced call (resetToPrimary, persistActiveServerNow) rewrites even when the active URL
        // is unchanged, which also refreshes the saved mirror list.
        if (!force && lastPersistedActiveUrl == activeUrl) return

        try {
            CryptoManager.setServerUrl(context, activeUrl)
            // The remaining servers are stored as mirrors, without the active one.
            val normalizedServers = servers
                .map { normalizeBaseUrl(it) }
                .filter { !it.isBlank() && !it.equals(activeUrl, ignoreCase = true) }
                .distinct()
            // This uses apply, so the disk write is asynchronous and its result is not checked.
            // loadMirrorsFromPrefs reads this list back on the next construction.
            saveMirrorsToPrefs(context, normalizedServers)
            lastPersistedActiveUrl = activeUrl
            normalizedServers.size
        } catch (_: Exception) {
        }
    }

    // Behaves like get: the same attempt cap, the same body-to-JSON rule, persistence on any
    // parsed response, and failover on unparseable bodies or IOExceptions. The method parameter
    // lets accountDelete send a DELETE with a JSON body.
    private fun post(
        ep: String,
        data: JSONObject,
        extraHeaders: Map<String, String> = emptyMap(),
        method: String = "POST"
    ): JSONObject? {
        // The payload is decorated once, before the loop, so every server in a failover sequence
        // receives identical content.
        val requestPayload = TimingProtectionProtocol.decorate(ep, data, FlagState.isVisible())
        val maxServerAttempts = serverList.size.coerceAtMost(6).coerceAtLeast(1)
        // Example with two servers where the first times out: attempt 0 catches the IOException
        // and rotates the index from 0 to 1. Attempt 1 posts to the second server, and a JSON
        // reply persists index 1 as the active server for later calls.
        repeat(maxServerAttempts) { attempt ->
            try {
                // A fresh RequestBody is built from the same string on each attempt.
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
                // With more attempts left but only one server, the call gives up immediately. On
                // the last attempt the loop simply ends and the method returns null.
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

    // Makes a single attempt against the active server, with no failover and no payload
    // decoration. A null body yields the "empty response" error. A body that is not a JSON object
    // throws to the caller; restoreIdentity catches it.
    private fun restorePost(json: JSONObject): JSONObject {
        val body = json.toString().toRequestBody(JSON_MT)
        val req = Request.Builder().url("${getBaseUrl()}/api/crypto/restore").post(body).build()
        return client.newCall(req).execute().use { resp ->
            resp.body?.string()?.let { JSONObject(it) } ?: err("empty response")
        }
    }

    // Does nothing unless the response says success=true. Tokens are stored only when both the
    // access and the refresh token are present; a missing expiry is stored as 0 because optLong
    // returns 0.
    private fun saveTokensFromResponse(resp: JSONObject, pk: String, sk: String, username: String?) {
        if (!resp.optBoolean("success")) return
        
        val at = resp.optString("access_token")
        val rt = resp.optString("refresh_token")
        val aexp = resp.optLong("access_expires_at")
        val rexp = resp.optLong("refresh_expires_at")
        
        if (at.isNotEmpty() && rt.isNotEmpty()) {
            tokens.saveTokens(at, rt, aexp, rexp)
        }
        
        // Both branches store the public key, so the key is saved whenever pk is non-empty,
        // whatever sk holds.
        if (pk.isNotEmpty() && sk.isNotEmpty()) {
            tokens.setPublicKey(pk)
        } else if (pk.isNotEmpty()) {
            tokens.setPublicKey(pk)
        }
        
        val user = resp.optJSONObject("user")
        // An explicit username wins. Login passes null, so the server's user.username is used
        // there; registerV2 passes the chosen name. An empty result is not stored.
        val uname = username ?: user?.optString("username").orEmpty()
        if (uname.isNotEmpty()) {
            tokens.setUsername(uname)
        }
    }

    // The new server is appended at the end, without changing the active index and without
    // persisting. The duplicate check is an exact, case-sensitive string match, unlike the
    // case-insensitive check at construction.
    fun addServer(url: String): Boolean {
        val normalized = normalizeBaseUrl(url)
        if (normalized.isBlank()) return false
        if (!isEndpointAllowed(normalized)) return false
        synchronized(_baseUrls) {
            if (_baseUrls.contains(normalized)) return false
            _baseUrls.add(normalized)
        }
        return true
    }

    // A blank or whitespace key fails locally as empty_friend_key, without a request.
    fun addFriend(friendKey: String): JSONObject {
        val key = friendKey.trim()
        if (key.isEmpty()) return err("empty_friend_key")

        // The same body goes first to the newer endpoint and then to the older one. The first
        // response with success=true is returned.
        val nested = JSONObject().put("friend_key", key)
        val viaFriends = post("/api/friends/add", nested)
        if (viaFriends?.optBoolean("success") == true) return viaFriends

        val direct = post("/api/add_friend", nested)
        if (direct?.optBoolean("success") == true) return direct

        // Picks the first non-blank message in this order: the second response's error, then its
        // detail, then the first response's error and detail. Example: the first reply is
        // {"error":"not_found"} and the second call returns null, which gives "not_found".
        val errorCode =
            direct?.optString("error")?.takeIf { it.isNotBlank() }
                ?: direct?.optString("detail")?.takeIf { it.isNotBlank() }
                ?: viaFriends?.optString("error")?.takeIf { it.isNotBlank() }
                ?: viaFriends?.optString("detail")?.takeIf { it.isNotBlank() }

        // getBaseUrl is read after both posts, so it names the server in use after any failover
        // rotation they caused.
        return err(errorCode ?: "friend_add_failed").put("server", getBaseUrl())
    }

    // Scans the query from left to right. The first parameter named expires, expires_at or exp
    // whose value parses as a Long is used; a non-numeric value is skipped. Values are not
    // URL-decoded.
    private fun signedUrlExpiresAtSec(url: String): Long? {
        val query = url.substringAfter("?", "")
        if (query.isBlank()) return null
        for (part in query.split("&")) {
            val eq = part.indexOf('=')
            if (eq <= 0) continue
            val key = part.substring(0, eq)
            val value = part.substring(eq + 1)
            if (key == "expires" || key == "expires_at" || key == "exp") {
                // Values this large are milliseconds; convert them to seconds
                value.toLongOrNull()?.let { return if (it > 1_000_000_000_000L) it / 1000L else it }
            }
        }
        return null
    }

    // Makes a single attempt without failover. The body is read only for a successful status and a
    // declared length of at most 512 KiB. An unknown length reports -1 and passes that check, so
    // the size is checked again on the bytes actually read. IOExceptions propagate to the caller.
    private fun storeFileLike(path: String): ByteArray? {
        val req = Request.Builder().url("${getBaseUrl()}$path").get().build()
        val bytes = client.newCall(req).execute().use { resp ->
            resp.body?.takeIf { resp.isSuccessful && it.contentLength() <= 512 * 1024L }?.bytes()
        }
        return bytes?.takeIf { it.size <= 512 * 1024 }
    }

    // Uses get, so a GET with failover. Any missing response becomes the specific error
    // emoji_catalog_unavailable instead of the default.
    fun animatedEmojiCatalog(): JSONObject = get("/api/emoji/catalog") ?: err("emoji_catalog_unavailable")

    // The verifier is a key derived from the passphrase and a fresh random 16-byte salt.
    // restoreIdentity later reads verifier_salt and kdf back from the server to derive the same
    // value from the passphrase.
    fun backupIdentity(blob: String, passphrase: String): JSONObject {
        val codec = RestoreCodec
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val verifier = codec.deriveKey(passphrase, salt, RestoreCodec.DEFAULT_PARAMS)
        val body = JSONObject()
            .put("backup_blob", blob)
            .put("verifier_salt", Base64.encodeToString(salt, Base64.NO_WRAP))
            .put("verifier", Base64.encodeToString(verifier, Base64.NO_WRAP))
            .put("kdf", JSONObject().put("alg", "argon2id").put("m", 65536).put("t", 3).put("p", 1))
        return post("/api/crypto/backup", body) ?: err()
    }

    // Sends the request id together with the device key that approvalRequest sent.
    fun approvalStatus(requestId: String, devicePublicKeyB64: String): JSONObject {
        val body = JSONObject()
            .put("request_id", requestId)
            .put("device_public_key", devicePublicKeyB64)
        return post("/api/auth/approval/status", body) ?: err()
    }

    fun approvalPending(): JSONObject = post("/api/auth/approval/pending", JSONObject()) ?: err()

    // wrapped_identity is included only when it is non-null, and register_device only when it is
    // true.
    fun approvalAnswer(requestId: String, approve: Boolean, wrappedIdentity: String?, registerDevice: Boolean): JSONObject {
        val body = JSONObject()
            .put("request_id", requestId)
            .put("approve", approve)
        wrappedIdentity?.let { body.put("wrapped_identity", it) }
        if (registerDevice) body.put("register_device", true)
        return post("/api/auth/approval/answer", body) ?: err()
    }

    // media_e2ee is true exactly when mediaItems is non-empty, and group_media_format_version is
    // sent only in that case. e2ee_enabled is always true for appends.
    fun appendStory(
        storyId: String,
        text: String,
        mediaItems: JSONArray,
        e2eeScopeId: String,
        e2eeVersion: Int,
        groupMediaFormatVersion: Int,
    ): JSONObject {
        val body = JSONObject()
            .put("story_id", storyId)
            .put("text", text)
            .put("media_items", mediaItems)
            .put("media_e2ee", mediaItems.length() > 0)
            .put("e2ee_enabled", true)
            .put("e2ee_scope_id", e2eeScopeId)
            .put("e2ee_version", e2eeVersion)
        if (mediaItems.length() > 0) {
            body.put("group_media_format_version", groupMediaFormatVersion)
        }
        return post("/api/story/append", body) ?: err()
    }

    fun accountDeletionChallenge(): JSONObject = post("/api/account/deletion/challenge", JSONObject()) ?: err("network")

    // Sent as DELETE with a JSON body. The Idempotency-Key header travels with every failover
    // attempt of post. The challenge fields come from a prior accountDeletionChallenge call.
    fun accountDelete(challengeId: String, challengeResponse: String, idempotencyKey: String): JSONObject {
        val body = JSONObject()
            .put("confirmation", "DELETE")
            .put("challenge_id", challengeId)
            .put("challenge_response", challengeResponse)
        return post("/api/account", body, mapOf("Idempotency-Key" to idempotencyKey), "DELETE") ?: err("network")
    }

    // The device name is Build.MODEL, or "Android" when the platform reports none.
    fun approvalRequest(pk: String, devicePublicKeyB64: String, agreeKeyB64: String?): JSONObject {
        val body = JSONObject()
            .put("public_key", pk)
            .put("device_public_key", devicePublicKeyB64)
            .put("device_name", Build.MODEL ?: "Android")
            .put("platform", "android")
        agreeKeyB64?.let { body.put("agree_key", it) }
        return post("/api/auth/approval/request", body) ?: err()
    }

    // Delegates to commentMusic with the same arguments.
    fun addMusicComment(musicId: String, text: String, friendKey: String): JSONObject = commentMusic(musicId, text, friendKey)

  // ── Blocks ──
  fun blockAdd(friendPk: String): JSONObject = post("/api/blocks/add", JSONObject().put("friend_key", friendPk)) ?: err()
  // All three block calls use the default error when no response arrives.
  fun blockList(): JSONObject = post("/api/blocks/list", JSONObject()) ?: err()
  fun blockRemove(friendPk: String): JSONObject = post("/api/blocks/remove", JSONObject().put("friend_key", friendPk)) ?: err()

  // ── Bots ──
  fun botCreate(name: String, username: String): JSONObject {
    // The trimmed name is sent as both name and title. One leading "@" is stripped from the
    // username.
    val safeName = name.trim()
    val safeUsername = username.trim().removePrefix("@")
    return post(
      "/api/bot/create",
      JSONObject()
        .put("name", safeName)
        .put("title", safeName)
        .put("username", safeUsername)
    ) ?: err()
  }
  // The trimmed id is sent under three keys: bot_pk, bot_id and id.
  fun botDelete(botPk: String): JSONObject =
    post("/api/bot/delete", JSONObject().put("bot_pk", botPk.trim()).put("bot_id", botPk.trim()).put("id", botPk.trim())) ?: err()
  // A blank token fails locally. Otherwise the bot token goes into the Authorization header
  // through extraHeaders, and the offset goes into the query string.
  fun botGetUpdates(token: String, offset: Long): JSONObject {
    val safeToken = token.trim()
    if (safeToken.isEmpty()) return err("token required")
    return get("/api/bot/getUpdates?offset=$offset", mapOf("Authorization" to "Bearer $safeToken")) ?: err()
  }
  // The target is sent as target and username with one leading "@" removed, and as user_pk only
  // trimmed.
  fun botGrantAccess(botPk: String, target: String): JSONObject {
    val cleanedTarget = target.trim().removePrefix("@")
    return post(
      "/api/bot/grant",
      JSONObject()
        .put("bot_pk", botPk.trim())
        .put("target", cleanedTarget)
        .put("username", cleanedTarget)
        .put("user_pk", target.trim())
    ) ?: err()
  }
  fun botJoin(botPk: String, username: String): JSONObject {
    val cleaned = username.trim().removePrefix("@")
    return post("/api/bot/join", JSONObject().put("bot_pk", botPk.trim()).put("username", cleaned)) ?: err()
  }
  fun botList(): JSONObject = post("/api/bot/list", JSONObject()) ?: err()
  // The trimmed query is sent under both q and query.
  fun botSearch(query: String): JSONObject =
    post(
      "/api/bot/search",
      org.json.JSONObject()
        .put("q", query.trim())
        .put("query", query.trim()),
    ) ?: err()
  // The same trimmed token is sent in the body as token and bot_token, and also as a bearer
  // Authorization header. A blank token fails without a request.
  fun botSendMessage(token: String, toPk: String, text: String): JSONObject {
    val cleanToken = token.trim()
    if (cleanToken.isEmpty()) return err("token required")
    return post(
      "/api/bot/sendMessage",
      org.json.JSONObject()
        .put("token", cleanToken)
        .put("bot_token", cleanToken)
        .put("to_pk", toPk.trim())
        .put("chat_id", toPk.trim())
        .put("text", text),
      mapOf("Authorization" to "Bearer $cleanToken"),
    ) ?: err()
  }
  fun botTokenRotate(botPk: String): JSONObject =
    post("/api/bot/token/rotate", JSONObject().put("bot_pk", botPk.trim())) ?: err()
  fun botUpdate(botPk: String, isPublic: Boolean, description: String): JSONObject =
    post(
      "/api/bot/update",
      JSONObject()
        .put("bot_pk", botPk.trim())
        .put("is_public", isPublic)
        .put("description", description.trim()),
    ) ?: err()
  // Delegates to the same signing and caching path as video, with kind "media".
  fun buildMediaUrl(mediaId: String): String {
    return buildSignedStreamUrl(mediaId = mediaId, kind = "media")
  }

  // The video marker is checked before the media marker. A matching path is re-signed and returns
  // an empty string if signing fails, with no fallback to the raw path. A non-matching path
  // starting with "/" gets the active base prefixed, and anything else is returned unchanged.
  // Example: "/static/a.png" becomes the base followed by "/static/a.png".
  fun buildSignedUrlFromPath(urlOrPath: String): String {
    if (urlOrPath.isBlank()) return ""
    val videoId = extractMediaId(urlOrPath, "video")
    if (videoId != null) return buildVideoStreamUrl(videoId)
    val mediaId = extractMediaId(urlOrPath, "media")
    if (mediaId != null) return buildMediaUrl(mediaId)
    return if (urlOrPath.startsWith("/")) "${getBaseUrl()}$urlOrPath" else urlOrPath
  }

  // Only reads the cache and never signs, so it returns an empty string on a miss and never makes
  // a network call.
  fun cachedSignedStreamUrl(mediaId: String, kind: String): String {
    if (mediaId.isBlank()) return ""
    // Builds the same key format as buildSignedStreamUrl, so entries created there are found here
    // for the same active server.
    val cacheKey = "${getBaseUrl().trimEnd('/')}:${if (kind == "video") "video" else "media"}:$mediaId"
    val now = System.currentTimeMillis() / 1000L
    val entry = signedUrlCache[cacheKey] ?: return ""
    // Only reuse a cached URL that stays valid for more than 30 more seconds
    return if (entry.expiresAtSec - now > 30L) entry.url else ""
  }

  // ── Call signaling ──
  /** Answer or accept an incoming call invitation. */
  fun callAnswer(callId: String, sdpAnswer: String, accepted: Boolean): JSONObject =
    post(
      "/api/call/answer",
      JSONObject()
        .put("call_id", callId)
        .put("sdp_answer", sdpAnswer)
        .put("accepted", accepted),
    ) ?: err()

  /** Decline an incoming call (same as answer with accepted=false). */
  fun callDecline(callId: String): JSONObject = callAnswer(callId, "", false)

  /** End an active call session. */
  fun callEnd(callId: String, reason: String): JSONObject =
    post(
      "/api/call/end",
      JSONObject()
        .put("call_id", callId)
        .put("reason", reason),
    ) ?: err()

  /** Send an ICE candidate to the server. */
  fun callIce(callId: String, candidate: String, sdpMid: String, sdpMlineIndex: Int): JSONObject =
    post(
      "/api/call/ice",
      JSONObject()
        .put("call_id", callId)
        .put("candidate", candidate)
        .put("sdp_mid", sdpMid)
        .put("sdp_mline_index", sdpMlineIndex),
    ) ?: err()

  /** Initiate an outgoing call. */
  fun callInvite(
    friendKey: String,
    sdpOffer: String,
    callType: String,
    aesKeyEncrypted: String,
    clientCallId: String,
  ): JSONObject =
    post("/api/call/invite", JSONObject().apply {
      put("friend_key", friendKey)
      put("sdp_offer", sdpOffer)
      put("call_type", callType)
      put("aes_key_encrypted", aesKeyEncrypted)
      // call_id is included only when the caller supplied its own identifier.
      if (clientCallId.isNotEmpty()) put("call_id", clientCallId)
    }) ?: err()

  /** Query the server for call status. */
  fun callStatus(): JSONObject =
    post("/api/call/status", JSONObject()) ?: err()
  // Returns legacy_auth_disabled without a request, like login and register.
  fun changeSecret(oldSk: String, newSk: String): JSONObject = err("legacy_auth_disabled")
  fun channelAdmins(channelId: String): JSONObject =
    post("/api/channel/admins", JSONObject().put("channel_id", channelId)) ?: err()
  fun channelAvatarAdd(channelId: String, mediaId: String): JSONObject =
    post("/api/channel/avatar/add", JSONObject().put("channel_id", channelId).put("media_id", mediaId)) ?: err()
  fun channelAvatarDelete(channelId: String, mediaId: String): JSONObject =
    post("/api/channel/avatar/delete", JSONObject().put("channel_id", channelId).put("media_id", mediaId)) ?: err()
  fun channelAvatars(channelId: String): JSONObject =
    post("/api/channel/avatars", JSONObject().put("channel_id", channelId)) ?: err()
  fun channelComment(postId: String, text: String, e2eeVersion: Int): JSONObject =
    post("/api/channel/post/comment", JSONObject().put("post_id", postId).put("text", text).put("e2ee_version", e2eeVersion)) ?: err()
  fun channelCommentReact(commentId: String, emoji: String): JSONObject =
    post("/api/channel/post/comment/react", JSONObject().put("comment_id", commentId).put("emoji", emoji)) ?: err()
  fun channelComments(postId: String): JSONObject =
    post("/api/channel/post/comments", JSONObject().put("post_id", postId)) ?: err()
  fun channelCoverSet(channelId: String, mediaId: String): JSONObject =
    post("/api/channel/cover/set", JSONObject().put("channel_id", channelId).put("media_id", mediaId)) ?: err()
  // Only the first 100 ids are sent; any ids beyond that are dropped.
  fun channelCovers(channelIds: List<String>): JSONObject =
    post("/api/channel/covers", JSONObject().put("channel_ids", JSONArray(channelIds.take(100)))) ?: err()
  // description is omitted when empty. title and accent_hue are always sent.
  fun channelCreate(title: String, description: String, accentHue: Int): JSONObject =
    post("/api/channel/create", JSONObject().apply {
      put("title", title)
      put("accent_hue", accentHue)
      if (description.isNotEmpty()) put("description", description)
    }) ?: err()
  fun channelDelete(channelId: String): JSONObject =
    post("/api/channel/delete", JSONObject().put("channel_id", channelId)) ?: err()
  fun channelE2eeAudience(channelId: String, missingOnly: Boolean = false): JSONObject =
    post("/api/channel/e2ee/audience", JSONObject().put("channel_id", channelId).put("missing_only", missingOnly)) ?: err()

    // These two and several channel methods below have inferred JSONObject return types.
    fun channelList() = post("/api/channel/list", JSONObject()) ?: err()
    fun channelGroupsMine() = post("/api/channel/groups/mine", JSONObject()) ?: err()

    /** Falls back to the settings endpoint when the update call does not report success. */
    fun channelUpdate(channelId: String, title: String, description: String, commentsEnabled: Boolean, reactionsEnabled: Boolean, postsOnlyOwner: Boolean, downloadsEnabled: Boolean?, category: String?): JSONObject {
        // Both endpoints below receive this same body. downloads_enabled and category are added
        // only when non-null.
        val body = JSONObject().put("channel_id", channelId).put("title", title).put("description", description)
            .put("comments_enabled", commentsEnabled).put("reactions_enabled", reactionsEnabled).put("posts_only_owner", postsOnlyOwner)
        downloadsEnabled?.let { body.put("downloads_enabled", it) }
        category?.let { body.put("category", it) }
        val localFirst = post("/api/channel/update", body)
        // "success" is read with "ok" as its fallback, so a reply without success but with ok=true
        // also counts as done.
        if (localFirst?.optBoolean("success", (localFirst?.optBoolean("ok", false) ?: false)) == true) return localFirst
        // Runs when the first reply is null or not successful. Its result is preferred; if it is
        // null, the first reply is returned, and err only when both are null.
        val remote = post("/api/channel/settings", body)
        return remote ?: localFirst ?: err()
    }
    fun channelSetColor(channelId: String, accentHue: Int) =
        post("/api/channel/set_color", JSONObject().put("channel_id", channelId).put("accent_hue", accentHue)) ?: err()

    fun channelGroups(channelId: String) = post("/api/channel/groups", JSONObject().put("channel_id", channelId)) ?: err()
    fun channelGroupCreate(channelId: String, title: String, description: String, audience: String) =
        post("/api/channel/group/create", JSONObject().put("channel_id", channelId).put("title", title).put("description", description).put("audience", audience)) ?: err()

    // media_id is sent only when not blank. The two version fields are sent only together with
    // media_id and a positive mediaE2eeVersion.
    fun channelGroupSend(groupId: String, text: String, mediaId: String = "", mediaE2eeVersion: Int = 0, mediaFormatVersion: Int = 0): JSONObject {
        val b = JSONObject().put("group_id", groupId).put("text", text)
        if (mediaId.isNotBlank()) b.put("media_id", mediaId)
        if (mediaId.isNotBlank() && mediaE2eeVersion > 0) { b.put("media_e2ee_version", mediaE2eeVersion); b.put("media_format_version", mediaFormatVersion) }
        return post("/api/channel/group/send", b) ?: err()
    }

    // Null arguments are left out of the body, so only the fields that were passed are sent.
    fun channelGroupUpdate(groupId: String, title: String?, audience: String?, closed: Boolean?, description: String?, avatarId: String?): JSONObject {
        val body = JSONObject().put("group_id", groupId); if (title != null) body.put("title", title); if (audience != null) body.put("audience", audience)
        if (closed != null) body.put("closed", closed); if (description != null) body.put("description", description); if (avatarId != null) body.put("avatar_id", avatarId)
        return post("/api/channel/group/update", body) ?: err()
    }
    fun channelGroupBots(groupId: String) = post("/api/channel/group/bots", JSONObject().put("group_id", groupId)) ?: err()
    fun channelGroupBotAdd(groupId: String, bot: String) =
        post("/api/channel/group/bot/add", JSONObject().put("group_id", groupId).put("bot_pk", bot)) ?: err()
    fun channelGroupBotRemove(groupId: String, bot: String) =
        post("/api/channel/group/bot/remove", JSONObject().put("group_id", groupId).put("bot_pk", bot)) ?: err()
    // Defaults are an after_id of 0 and 50 messages per call.
    fun channelGroupMessages(groupId: String, afterId: Long = 0L, limit: Int = 50) =
        post("/api/channel/group/messages", JSONObject().put("group_id", groupId).put("after_id", afterId).put("limit", limit)) ?: err()

    // Optional ids are sent only when non-empty, and no_download only when true.
    // group_media_format_version accompanies media_e2ee=true.
    fun channelPost(channelId: String, text: String, imageId: String, videoId: String, coverId: String, meta: String, e2eeVersion: Int, mediaE2ee: Boolean, groupMediaFormatVersion: Int, fileId: String, noDownload: Boolean): JSONObject {
        val body = JSONObject().put("channel_id", channelId).put("text", text).put("meta", meta)
            .put("e2ee_version", e2eeVersion).put("media_e2ee", mediaE2ee)
        if (mediaE2ee) body.put("group_media_format_version", groupMediaFormatVersion)
        if (imageId.isNotEmpty()) body.put("image_id", imageId)
        if (videoId.isNotEmpty()) body.put("video_id", videoId)
        if (coverId.isNotEmpty()) body.put("cover_id", coverId)
        if (fileId.isNotEmpty()) body.put("file_id", fileId)
        if (noDownload) body.put("no_download", true)
        return post("/api/channel/post", body) ?: err()
    }

    // before_seq is sent only when positive, so 0 or a negative value omits it.
    fun channelPosts(channelId: String, beforeSeq: Int): JSONObject {
        val body = JSONObject().put("channel_id", channelId)
        if (beforeSeq > 0) body.put("before_seq", beforeSeq)
        return post("/api/channel/posts", body) ?: err()
    }

    fun commentMusic(musicId: String, text: String, friendKey: String): JSONObject {
        return post("/api/music_comment", JSONObject().put("music_id", musicId).put("text", text).put("friend_key", friendKey)) ?: err()
    }
    fun channelLike(postId: String) = post("/api/channel/post/like", JSONObject().put("post_id", postId)) ?: err()
    fun channelPostDelete(postId: String) = post("/api/channel/post/delete", JSONObject().put("post_id", postId)) ?: err()
    fun channelReact(postId: String, emoji: String) =
        post("/api/channel/post/react", JSONObject().put("post_id", postId).put("emoji", emoji)) ?: err()
    // The limit is clamped to 1..100. Example: 0 becomes 1 and 500 becomes 100.
    fun channelEvents(limit: Int) = post("/api/channel/events", JSONObject().put("limit", limit.coerceIn(1, 100))) ?: err()

    fun channelGroupPollCreate(groupId: String, question: String, options: List<String>): JSONObject {
        val body = JSONObject().put("group_id", groupId).put("question", question)
        // Options keep the list order, so optionIndex in channelGroupPollVote refers to these
        // positions.
        val arr = org.json.JSONArray(); options.forEach { arr.put(it) }
        body.put("options", arr)
        return post("/api/channel/group/poll/create", body) ?: err()
    }

    fun channelGroupPollVote(messageId: Long, optionIndex: Int) =
        post("/api/channel/group/poll/vote", JSONObject().put("message_id", messageId).put("option_index", optionIndex)) ?: err()

    /** Назначить/снять администратора канала. */
    fun channelSetAdmin(channelId: String, user: String, isAdmin: Boolean): JSONObject {
        // isAdmin selects between the roles "admin" and "subscriber".
        val body = JSONObject().put("channel_id", channelId).put("user_pk", user).put("role", if (isAdmin) "admin" else "subscriber")
        return post("/api/channel/admin/set", body) ?: err()
    }

    fun channelGroupJoin(inviteCode: String) = post("/api/channel/group/join", JSONObject().put("invite_code", inviteCode)) ?: err()

    fun channelE2eePutKeys(channelId: String, keyVersion: Int, keys: org.json.JSONArray, rotate: Boolean): JSONObject {
        val body = JSONObject().put("channel_id", channelId).put("key_version", keyVersion).put("keys", keys).put("rotate", rotate)
        return post("/api/channel/e2ee/keys/put", body) ?: err()
    }

    fun channelE2eeGetKey(channelId: String) = post("/api/channel/e2ee/key/get", JSONObject().put("channel_id", channelId)) ?: err()
    fun channelE2eeRequestKey(channelId: String) = post("/api/channel/e2ee/key/request", JSONObject().put("channel_id", channelId)) ?: err()
    fun channelInfo(channelId: String) = post("/api/channel/info", JSONObject().put("channel_id", channelId)) ?: err()

    fun channelLeave(channelId: String): JSONObject = post("/api/channel/leave", JSONObject().put("channel_id", channelId)) ?: err()
    fun channelJoin(inviteCode: String): JSONObject = post("/api/channel/join", JSONObject().put("invite_code", inviteCode)) ?: err()

    // ═══ Games (Checkers / Chess) ═══
    fun checkersState(opponentPk: String): JSONObject = post("/api/games/checkers/state", JSONObject().put("opponent_pk", opponentPk)) ?: err()

    // The body shape matches checkersState; only the endpoint differs.
    fun chessState(opponentPk: String): JSONObject = post("/api/games/chess/state", JSONObject().put("opponent_pk", opponentPk)) ?: err()

    // Reports success when /api/status answers with success=true or with a "server" field. Any
    // other reply, no reply, or an exception gives success false. Because it goes through get, it
    // may rotate the active server.
    fun checkConnection(): JSONObject = try {
        val r = get("/api/status")
        if (r != null && (r.optBoolean("success") || r.has("server"))) JSONObject().put("success", true) else JSONObject().put("success", false)
    } catch (_: Exception) {
        JSONObject().put("success", false)
    }

    // Returns null when no access token is stored. The URL comes from the active base with the
    // scheme swapped (https to wss, http to ws) and "/ws" appended. newWebSocket returns at once,
    // and OkHttp reports connection failures to the listener rather than through this return
    // value.
    fun connectWebSocket(listener: WebSocketListener): WebSocket? {
        val token = tokens.getAccessToken() ?: return null
        val ws = baseUrl.replace("https://", "wss://").replace("http://", "ws://") + "/ws"
        val req = Request.Builder().url(ws).header("Authorization", "Bearer $token").build()
        return try { client.newWebSocket(req, listener) } catch (_: Exception) { null }
    }


    /**
     * POST /api/view_once/consume.
     */
    fun consumeViewOnce(friendKey: String, messageId: String): JSONObject = JSONObject().apply {
    // The message id is sent as a string.
    put("friend_key", friendKey)
    put("message_id", messageId)
}.let { post("/api/view_once/consume", it) ?: err() }

    // The same body shape is used for createChessGame below.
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
        // Asks the server to sign the document and takes the first non-blank of url, signed_url
        // and download_url. A blank id, a failed sign call or no URL field gives an empty string.
        if (docId.isBlank()) return ""
        val r = signDocumentUrl(docId)
        if (!r.optBoolean("success")) return ""
        val raw = r.optString("url").ifBlank { r.optString("signed_url") }.ifBlank { r.optString("download_url") }
        if (raw.isBlank()) return ""
        // An absolute URL is kept as given; a relative one is appended to the active base.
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
        // For /api/doc/ paths only the path and query are kept and put on the active base, so the
        // host in the signed URL is not used. Other paths are returned as they were built.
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
        onProgress: ((Long, Long) -> Unit)? = null
    ): String? {
        // Tries the signed stream URL first, then the direct /api/doc/ path with the id
        // URL-encoded. Blank and duplicate entries are dropped, and the signing step's exceptions
        // become an empty, skipped entry.
        val urls = listOf(
            runCatching { docStreamUrl(docId) }.getOrDefault(""),
            baseUrl.trimEnd(*charArrayOf()) + "/api/doc/" + Uri.encode(docId)
        ).filter { it.isNotBlank() }.distinct()
        for (u in urls) {
            // The target is deleted at the start of each attempt, so each URL writes into a fresh
            // file.
            target.delete()
            val result = try {
                val req = Request.Builder().url(u).get().build()
                client.newCall(req).execute().use { resp ->
                    if (!resp.isSuccessful) return@use null
                    val body = resp.body ?: return@use null
                    // An unknown length (-1) is reported to onProgress as a total of 0.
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
                    // An empty file counts as failure and moves on to the next URL.
                    if (target.length() == 0L) return@use null
                    (resp.header("Content-Disposition")?.substringAfter("filename=", "")
                        ?.trim()?.trim('"') ?: "").ifBlank { resp.header("X-Filename").orEmpty() }
                }
            } catch (_: Exception) {
                null
            }
            // A non-null result, even an empty file name when neither header is present, means the
            // download succeeded. null means every URL failed.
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
        // Absolute http(s) URLs are used as given; anything else is joined to the active base with
        // a "/".
        val url = if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
            pathOrUrl
        } else {
            baseUrl.trimEnd(*charArrayOf()) + "/" + pathOrUrl.trimStart(*charArrayOf())
        }
        // Goes through fetchMediaBytes, so there is no size cap and the whole body is held in
        // memory.
        return fetchMediaBytes(url)
    }

    /** Download remote media bytes and decode to Bitmap. */
    fun fetchBitmap(url: String): Bitmap? {
        // Returns null when the fetch fails or when BitmapFactory cannot decode the bytes, because
        // decodeByteArray returns null on undecodable data.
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
        // Because the cache entry was just removed, this build requests a new signature. For a
        // path that names neither media nor video, the same URL is simply tried a second time.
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
        // The retry needs a non-blank URL and a successful second download. Each download manages
        // its own temp file.
        val retry = buildSignedUrlFromPath(urlOrPath).takeIf { it.isNotBlank() }
        return retry != null && fetchMediaToFile(retry, target, onProgress, maxBytes)
    }

    /** Download remote file bytes (raw). Null on HTTP error/exception. */
    fun fetchMediaBytes(url: String): ByteArray? {
        // Makes a single attempt against the given URL with the main client, with no failover or
        // size limit. Any exception or non-2xx status gives null.
        return try {
            val req = Request.Builder().url(url).get().build()
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) null else resp.body?.bytes()
            }
        } catch (_: Exception) {
            null
        }
    }



  /**
   * Streams a media file to disk without ever holding it wholly in memory. The HTTP body is read
   * through a fixed buffer straight into a file beside [target]; only on a complete download is
   * that temp file renamed onto [target]. [target] therefore never exists half-written — a partial
   * body is deleted, not kept.
   *
   * [onProgress] is reported with bytes received and the declared `Content-Length` (0 when the
   * server declared none) as the file fills, on the download thread.
   *
   * A body over [maxBytes] is rejected twice: on the declared `Content-Length`, and again on the
   * bytes actually written, because a server is not obliged to declare the size it sends.
   */
  fun fetchMediaToFile(
      url: String, target: File, onProgress: ((Long, Long) -> Unit)? = null, maxBytes: Long = Long.MAX_VALUE,
  ): Boolean {
    // A non-positive ceiling rejects before any request. The temp file sits beside the target as
    // "<target>.tmp", and a leftover copy from an earlier run is removed first.
    if (maxBytes <= 0L) return false
    target.parentFile?.mkdirs()
    val temp = File(target.absolutePath + ".tmp")
    temp.delete()
    return try {
      // Uses mediaClient, so its longer read timeout, call timeout and own dispatcher limits
      // apply.
      mediaClient.newCall(Request.Builder().url(url).get().build()).execute().use { resp ->
        if (!resp.isSuccessful) {
          return false
        }
        val body = resp.body ?: return false
        val total = body.contentLength().coerceAtLeast(0L)
        if (total > maxBytes) {
          return false
        }
        var received = 0L
        var lastReported = 0L
        var overCeiling = false
        FileOutputStream(temp).use { out ->
          body.byteStream().use { input ->
            val buf = ByteArray(64 * 1024)
            while (true) {
              val n = input.read(buf)
              if (n == -1) break
              // The check is written as a subtraction so that received + n cannot overflow.
              // Example: maxBytes 100, received 90 and n 20 give 90 > 80, so the chunk is rejected
              // and nothing of it is written.
              if (received > maxBytes - n) {
                overCeiling = true
                break
              }
              out.write(buf, 0, n)
              received += n
              // Progress is throttled to every 256 KiB, plus once when the declared total is
              // reached. Example: a 300 KiB body read in 64 KiB chunks reports at 256 KiB and then
              // at 300 KiB.
              if (received - lastReported >= 256 * 1024 || (total > 0L && received >= total)) {
                onProgress?.invoke(received, total)
                lastReported = received
              }
            }
            // Report whatever arrived since the last throttled update.
            if (received != lastReported && onProgress != null) {
              onProgress(received, total)
            }
          }
        }
        if (overCeiling) {
          return false
        }
        // A declared length that does not match the bytes received means a truncated body, and it
        // is rejected.
        if (total > 0 && received != total) {
          return false
        }
        if (received <= 0L) return false
        // The existing target is removed before the rename. If renameTo then fails, the method
        // returns false and the old target is already gone.
        if (target.exists()) target.delete()
        if (!temp.renameTo(target)) return false
        // After a successful rename this evaluates to true whenever the target holds bytes.
        received > 0L && target.length() > 0L
      }
    } catch (e: Exception) {
      false
    } finally {
      // renameTo clears the source, so on success there is nothing left to remove; on any
      // earlier return the partial download must not be left eating storage.
      if (temp.exists()) temp.delete()
    }
  }

  // This and the next two methods resolve paths and fetch exactly like fetchAnimatedEmojiBytes.
  fun fetchMusicEffectBytes(pathOrUrl: String): ByteArray? = fetchAnimatedEmojiBytes(pathOrUrl)

  fun fetchSemanticEffectBytes(pathOrUrl: String): ByteArray? = fetchAnimatedEmojiBytes(pathOrUrl)

  fun fetchStickerPackBytes(pathOrUrl: String): ByteArray? = fetchAnimatedEmojiBytes(pathOrUrl)

  // Removes the video and the media key built from the current baseUrl and this id, whichever
  // exist, so a later build call signs again. A blank id removes nothing.
  fun forgetSignedMedia(mediaId: String) {
    if (mediaId.isBlank()) return
    signedUrlCache.remove("${baseUrl.trimEnd(*charArrayOf())}:video:$mediaId")
    signedUrlCache.remove("${baseUrl.trimEnd(*charArrayOf())}:media:$mediaId")
  }

  fun getChallenge(pk: String): JSONObject = post("/api/auth/challenge", JSONObject().put("public_key", pk)) ?: err()
  fun getCryptoKey(pk: String): JSONObject = post("/api/crypto/get", JSONObject().put("", pk)) ?: err()
  // Read under the list lock, so it never sees a half-updated rotation.
  val currentServerIndex: Int get() = synchronized(_baseUrls) { _currentIndex }
  fun getFriends(): JSONObject = post("/api/friends", JSONObject()) ?: err()
  // Always null; no legacy secret is kept.
  val legacyAccountSecret: String? get() = null
  fun getMedia(mediaId: String): JSONObject = post("/api/media/info", JSONObject().put("media_id", mediaId)) ?: err()
  // friend_key is omitted when null, while limit is always sent.
  fun getMessages(friendKey: String?, limit: Int): JSONObject {
    val body = JSONObject().put("limit", limit)
    if (friendKey != null) body.put("friend_key", friendKey)
    return post("/api/messages", body) ?: err()
  }
  fun getPinnedMessage(friendKey: String): JSONObject = post("/api/pinned", JSONObject().put("friend_key", friendKey)) ?: err()
  val publicKey: String? get() = tokens.getPublicKey()
  // Returns a copy taken under the lock; changing it does not affect the client.
  val serverList: List<String> get() = synchronized(_baseUrls) { _baseUrls.toList() }
  // An empty stored token is reported as null.
  fun getSessionToken(): String? = tokens.getAccessToken()?.takeIf { it.isNotEmpty() }
  fun getStickers(): JSONObject = post("/api/sticker/list", JSONObject()) ?: err()
  fun getStories(): JSONObject = post("/api/story/list", JSONObject()) ?: err()
  // Each read of this property makes a network request.
  val turnCredentials: JSONObject get() = post("/api/call/turn_credentials", JSONObject()) ?: err()
  val username: String? get() = tokens.getUsername()
  // Checks only local storage: it needs both a non-blank access token and a non-blank public key,
  // and makes no request.
  fun hasAuthenticatedSession(): Boolean = tokens.getAccessToken().isNullOrBlank().not() && tokens.getPublicKey().isNullOrBlank().not()
  fun identityAppend(op: JSONObject): JSONObject = post("/api/identity/append", JSONObject().put("", op)) ?: err()
  fun identityEpoch(epoch: JSONObject): JSONObject = post("/api/identity/epoch", JSONObject().put("epoch", epoch)) ?: err()
  // Only the first 50 accounts are sent.
  fun identityLogs(accounts: List<String>): JSONObject = post("/api/identity/logs", JSONObject().put("accounts", JSONArray(accounts.take(50)))) ?: err()
  fun imapAck(packetId: String): JSONObject = post("/api/imap/ack", JSONObject().put("packet_id", packetId)) ?: err()
  fun imapPing(friendKey: String): JSONObject = post("/api/imap/ping", JSONObject().put("friend_key", friendKey)) ?: err()
  fun imapReadInbox(forPk: String, limit: Int): JSONObject =
      post("/api/imap/read", JSONObject().put("for_pk", forPk).put("", "explicit").put("limit", limit)) ?: err()
  // msg_id and reply_to_id are sent only when non-empty, and disappear_after only when positive.
  fun imapSend(friendKey: String, text: String, msgId: String, replyToId: String, disappearAfter: Int): JSONObject {
    val body = JSONObject().put("friend_key", friendKey).put("text", text)
    if (msgId.isNotEmpty()) body.put("msg_id", msgId)
    if (replyToId.isNotEmpty()) body.put("reply_to_id", replyToId)
    if (disappearAfter > 0) body.put("disappear_after", disappearAfter)
    return post("/api/imap/send", body) ?: err()
  }
  // The caller's payload is sent as it is, apart from the decoration every post applies.
  fun imapSendEnvelope(payload: JSONObject): JSONObject = post("/api/imap/send", payload) ?: err()

  // filename is sent only when non-empty and size only when positive.
  fun imapSendMedia(friendKey: String, mediaId: String, mediaType: String, filename: String, size: Int): JSONObject {
    val body = JSONObject().put("friend_key", friendKey).put("media_id", mediaId).put("media_type", mediaType)
    if (filename.isNotEmpty()) body.put("filename", filename)
    if (size > 0) body.put("size", size)
    return post("/api/imap/send_media", body) ?: err()
  }
  fun imapSendMediaEnvelope(payload: JSONObject): JSONObject = post("/api/imap/send_media", payload) ?: err()
  fun imapSendRead(friendKey: String, msgId: String): JSONObject =
      post("/api/imap/read", JSONObject().put("friend_key", friendKey).put("msg_id", msgId)) ?: err()
  fun imapStatus(): JSONObject = post("/api/imap/status", JSONObject()) ?: err()
  fun imapTest(): JSONObject = post("/api/imap/test", JSONObject()) ?: err()
  fun imapToggle(enabled: Boolean): JSONObject = post("/api/imap/toggle", JSONObject().put("enabled", enabled)) ?: err()
  // expires_at is included only when non-null and label only when not blank; max_uses is always
  // sent.
  fun inviteCreate(tokenHashB64: String, expiresAtSec: Long?, maxUses: Int, label: String?): JSONObject {
    val body = JSONObject().put("token_hash", tokenHashB64).put("max_uses", maxUses)
    if (expiresAtSec != null) body.put("expires_at", expiresAtSec)
    if (!label.isNullOrBlank()) body.put("label", label)
    return post("/api/invites/create", body) ?: err()
  }
  fun inviteList(includeExpired: Boolean, includeRevoked: Boolean): JSONObject =
      post("/api/invites/list", JSONObject().put("include_expired", includeExpired).put("include_revoked", includeRevoked)) ?: err()
  fun inviteRedeem(token: String): JSONObject = post("/api/invites/redeem", JSONObject().put("token", token)) ?: err()
  // Either identifier, both, or neither may be sent; with both null the body is empty.
  fun inviteRevoke(inviteId: String?, tokenHashB64: String?): JSONObject {
    val body = JSONObject()
    if (inviteId != null) body.put("invite_id", inviteId)
    if (tokenHashB64 != null) body.put("token_hash", tokenHashB64)
    return post("/api/invites/revoke", body) ?: err()
  }

    // Only the prod build restricts requests to the configured server endpoints.
    fun isEndpointAllowed(url: String): Boolean =
        "prod" != "prod" || ServerEndpointPolicy.isConfiguredEndpoint(url, "https://server.example/backend", ServerEndpoints.alternateUrls)

    fun moveChess(gameId: String, from: Int, to: Int, promotion: String): JSONObject =
            post("/api/games/chess/move", JSONObject().put("game_id", gameId).put("from", from).put("to", to).put("promotion", promotion)) ?: err()

    fun moveCheckers(gameId: String, from: Int, to: Int): JSONObject =
            post("/api/games/checkers/move", JSONObject().put("game_id", gameId).put("from", from).put("to", to)) ?: err()

    fun likeMusic(musicId: String, friendKey: String): JSONObject =
            post("/api/music_like", JSONObject().put("music_id", musicId).put("friend_key", friendKey)) ?: err()

    fun musicEffectCatalog(): JSONObject =
            get("/api/music/effects/catalog") ?: err("music_effect_catalog_unavailable")

    // A null folder leaves the key out of the body.
    fun listDocuments(folder: String?): JSONObject =
            post("/api/doc/list", JSONObject().apply {
                if (folder != null) put("folder", folder)
            }) ?: err()

    fun listSessions(): JSONObject = post("/api/auth/sessions", JSONObject()) ?: err()

    // Returns the legacy error without a request; signature login goes through loginWithSignature.
    fun login(pk: String, sk: String): JSONObject = err("legacy_auth_disabled")

    // A missing response returns err without touching stored tokens. Otherwise the reply is
    // returned as is after saveTokensFromResponse, which stores tokens only when it says
    // success=true. An empty sk means only the public-key branch there applies.
    fun loginPasskey(pk: String, credentialId: String, challenge: String, signatureB64: String): JSONObject {
        val j = post("/api/auth/login_passkey", JSONObject()
            .put("public_key", pk).put("credential_id", credentialId).put("challenge", challenge).put("signature", signatureB64)
            .put("device_id", tokens.getOrCreateDeviceId()).put("device_name", Build.MODEL ?: "Android").put("platform", "android")
            .put("app_version", buildConfigVersion)) ?: return err()
        saveTokensFromResponse(j, pk, "", null); return j
    }

    fun loginWithSignature(pk: String, challenge: String, signature: String): JSONObject {
        val j = post("/api/auth/login_v2", JSONObject()
            .put("public_key", pk).put("challenge", challenge).put("signature", signature)
            .put("device_id", tokens.getOrCreateDeviceId()).put("device_name", Build.MODEL ?: "Android").put("platform", "android")
            .put("app_version", buildConfigVersion)) ?: return err()
        saveTokensFromResponse(j, pk, "", null); return j
    }

    // Stored tokens are cleared whenever any response arrives, even one with success=false. They
    // are kept only when no server answers at all.
    fun logout(): JSONObject = post("/api/auth/logout", JSONObject())?.also { tokens.clearTokens() } ?: err()

    fun logoutAll(): JSONObject = post("/api/auth/logout_all", JSONObject())?.also { tokens.clearTokens() } ?: err()

    // Evicts idle pooled connections so the next request opens fresh ones. Clients built with
    // newBuilder share this pool, so mediaClient's idle connections are evicted too.
    fun onDefaultNetworkChanged() {
        runCatching { client.connectionPool.evictAll() }
    }

    fun messagesDelivered(friendKey: String, deviceId: String, ids: List<String>): JSONObject =
            post("/api/messages/delivered", JSONObject().put("friend_key", friendKey).put("device", deviceId).put("ids", JSONArray(ids))) ?: err()

    fun miniappDisable(appId: String): JSONObject =
            post("/api/miniapp/disable", JSONObject().put("app_id", appId)) ?: err()
    fun miniappInvoiceCancel(invoiceId: String): JSONObject =
            post("/api/miniapp/invoice/cancel", JSONObject().put("invoice_id", invoiceId)) ?: err()
    fun miniappInvoiceCheck(invoiceId: String): JSONObject =
            post("/api/miniapp/invoice/check", JSONObject().put("invoice_id", invoiceId)) ?: err()
    // invite_code is sent only when not blank.
    fun miniappInvoiceCreate(appId: String, amountMinor: Long, title: String, inviteCode: String): JSONObject =
            post("/api/miniapp/invoice/create", JSONObject().put("app_id", appId).put("amount_minor", amountMinor).put("title", title).apply {
                if (inviteCode.isNotBlank()) put("invite_code", inviteCode)
            }) ?: err()
    fun miniappInvoiceDetail(invoiceId: String): JSONObject =
            post("/api/miniapp/invoice/detail", JSONObject().put("invoice_id", invoiceId)) ?: err()
    // The currency defaults to "RUB", and request_id is sent only when not blank.
    fun miniappInvoiceIssue(sourceKind: String, sourceId: String, payer: String, amountMinor: Long, title: String, currency: String = "RUB", requestId: String = ""): JSONObject =
            post("/api/miniapp/invoice/issue", JSONObject()
                    .put("source_kind", sourceKind).put("source_id", sourceId).put("payer_pk", payer)
                    .put("amount_minor", amountMinor).put("title", title).put("currency", currency).apply {
                if (requestId.isNotBlank()) put("request_id", requestId)
            }) ?: err()
    fun miniappInvoicePay(invoiceId: String): JSONObject =
            post("/api/miniapp/invoice/pay", JSONObject().put("invoice_id", invoiceId)) ?: err()
    fun miniappInvoicePayers(sourceKind: String, sourceId: String): JSONObject =
            post("/api/miniapp/invoice/payers", JSONObject()
                    .put("source_kind", sourceKind).put("source_id", sourceId)) ?: err()
    fun miniappInvoiceRefund(invoiceId: String, reason: String): JSONObject =
            post("/api/miniapp/invoice/refund", JSONObject()
                    .put("invoice_id", invoiceId).put("reason", reason)) ?: err()
    fun miniappInvoiceRefundApply(invoiceId: String): JSONObject =
            post("/api/miniapp/invoice/refund/apply", JSONObject().put("invoice_id", invoiceId)) ?: err()
    fun miniappInvoices(): JSONObject =
            post("/api/miniapp/invoices", JSONObject()) ?: err()
    fun miniappMine(): JSONObject =
            post("/api/miniapp/mine", JSONObject()) ?: err()
    // Each identifier is sent only when not blank, so either or both may be given.
    fun miniappOpen(appId: String, inviteCode: String): JSONObject =
            post("/api/miniapp/open", JSONObject().apply {
                if (appId.isNotBlank()) put("app_id", appId)
                if (inviteCode.isNotBlank()) put("invite_code", inviteCode)
            }) ?: err()
    fun miniappPublish(descriptor: JSONObject, appId: String): JSONObject =
            post("/api/miniapp/publish", JSONObject().put("descriptor", descriptor).apply {
                if (appId.isNotBlank()) put("app_id", appId)
            }) ?: err()
    fun miniappReport(appId: String, reason: String): JSONObject =
            post("/api/miniapp/report", JSONObject().put("app_id", appId).put("reason", reason)) ?: err()
    fun miniappStage(appId: String, stage: String): JSONObject =
            post("/api/miniapp/stage", JSONObject().put("app_id", appId).put("stage", stage)) ?: err()
    fun miniappSubmissions(appId: String): JSONObject =
            post("/api/miniapp/submissions", JSONObject().put("app_id", appId)) ?: err()
    fun miniappSubmit(appId: String, screen: String, values: JSONObject, inviteCode: String): JSONObject =
            post("/api/miniapp/submit", JSONObject().put("app_id", appId).put("screen", screen).put("values", values).apply {
                if (inviteCode.isNotBlank()) put("invite_code", inviteCode)
            }) ?: err()
    // Maps any name to one of three fixed names. Example: isVideoMessage true gives
    // "video_msg.mp4", "my_video_sticker.webm" gives "video_sticker.mp4", and anything else gives
    // "video.mp4".
    internal fun neutralVideoFilename(filename: String, isVideoMessage: Boolean): String {
        if (isVideoMessage) return "video_msg.mp4"
        if (filename.contains("video_sticker")) return "video_sticker.mp4"
        return "video.mp4"
    }

    fun notifyScreenshotAttempt(friendKey: String): JSONObject =
            post("/api/screenshot_attempt", JSONObject().put("friend_key", friendKey)) ?: err()

    fun passkeyRegister(
        publicKeyB64: String,
        challenge: String,
        signatureB64: String,
        protection: String,
    ): JSONObject =
        post(
            "/api/auth/passkey/register",
            JSONObject()
                .put("public_key", publicKeyB64)
                .put("challenge", challenge)
                .put("signature", signatureB64)
                .put("name", Build.MODEL ?: "Android")
                .put("platform", "android")
                .put("protection", protection),
        ) ?: err()

    fun passkeyRevoke(credentialId: String): JSONObject =
        post("/api/auth/passkey/revoke", JSONObject().put("credential_id", credentialId)) ?: err()


    fun register(
        username: String,
        pk: String,
        sk: String,
        cryptoPubkey: String,
    ): JSONObject =
        err("legacy_auth_disabled")

    // On a reply, saveTokensFromResponse stores tokens and key, using the username chosen here
    // rather than one from the server.
    fun registerV2(
        username: String,
        pk: String,
        cryptoPubkey: String,
        signature: String,
        deviceId: String,
    ): JSONObject {
        val body = JSONObject()
            .put("public_key", pk)
            .put("username", username)
            .put("crypto_pubkey", cryptoPubkey)
            .put("signature", signature)
            .put("device_id", deviceId)
            .put("device_name", Build.MODEL ?: "Android")
            .put("platform", "android")
            .put("app_version", buildConfigVersion)
        val resp = post("/api/auth/register_v2", body) ?: return err()
        saveTokensFromResponse(resp, pk, "", username)
        return resp
    }

    fun passkeysList(): JSONObject {
        val resp = post("/api/auth/passkeys", JSONObject())
        if (resp == null) return err()
        return resp
    }

    // Forces the preference write even when the active server is unchanged.
    fun persistActiveServerNow() {
        persistActiveServerIfNeeded(force = true)
    }

    fun postStory(
        text: String,
        imageId: String,
        videoId: String,
        linkUrl: String,
        emoji: String,
        mediaItems: JSONArray?,
        ttlSeconds: Int,
        e2eeEnabled: Boolean,
        e2eeScopeId: String,
        e2eeVersion: Int,
        e2eeKeys: JSONArray?,
        mediaE2ee: Boolean,
        groupMediaFormatVersion: Int,
        audienceMode: String,
    ): JSONObject {
        // text, ttl_seconds and e2ee_enabled are always sent. Ids, link, emoji and media_items are
        // sent only when present, and media_items only when non-empty.
        val body = JSONObject().put("text", text).put("ttl_seconds", ttlSeconds).put("e2ee_enabled", e2eeEnabled)
        if (imageId.isNotEmpty()) body.put("image_id", imageId)
        if (videoId.isNotEmpty()) body.put("video_id", videoId)
        if (mediaItems != null && mediaItems.length() > 0) body.put("media_items", mediaItems)
        if (linkUrl.isNotEmpty()) body.put("link_url", linkUrl)
        if (emoji.isNotEmpty()) body.put("emoji", emoji)
        // The encryption fields are sent only when e2ee is on. e2ee_keys defaults to an empty
        // array, and audience_mode is sent only for values other than "all".
        if (e2eeEnabled) {
            body.put("e2ee_scope_id", e2eeScopeId)
            body.put("e2ee_version", e2eeVersion)
            body.put("e2ee_keys", e2eeKeys ?: JSONArray())
            body.put("media_e2ee", mediaE2ee)
            if (mediaE2ee) {
                body.put("group_media_format_version", groupMediaFormatVersion)
            }
            if (audienceMode != "all") {
                body.put("audience_mode", audienceMode)
            }
        }
        val resp = post("/api/story/post", body)
        if (resp == null) return err()
        return resp
    }

    fun reactMessage(friendKey: String, messageId: String, emoji: String): JSONObject {
        val body = JSONObject()
            .put("friend_key", friendKey)
            .put("message_id", messageId)
            .put("emoji", emoji)
        val resp = post("/api/react", body)
        if (resp == null) return err()
        return resp
    }

    // The same id is sent under three keys: message_id, msg_id and message_pk.
    fun pinMessage(friendKey: String, msgId: String): JSONObject {
        val body = JSONObject()
            .put("friend_key", friendKey)
            .put("message_id", msgId)
            .put("msg_id", msgId)
            .put("message_pk", msgId)
        val resp = post("/api/pin", body)
        if (resp == null) return err()
        return resp
    }

    fun reactMusic(musicId: String, emoji: String, friendKey: String): JSONObject {
        val body = JSONObject()
            .put("music_id", musicId)
            .put("emoji", emoji)
            .put("friend_key", friendKey)
        val resp = post("/api/music_reaction", body)
        if (resp == null) return err()
        return resp
    }

    fun presenceGet(friendPk: String): JSONObject {
        val resp = post("/api/presence/get", JSONObject().put("friend_pk", friendPk))
        if (resp == null) return err()
        return resp
    }

    fun presenceClear(): JSONObject {
        val resp = post("/api/presence/clear", JSONObject())
        if (resp == null) return err()
        return resp
    }

    // Each map entry becomes one field of ciphers under its own key. ts is sent as a double.
    fun presencePush(ciphers: Map<String, String>, ts: Double): JSONObject {
        val obj = JSONObject()
        for ((k, v) in ciphers) obj.put(k, v)
        val body = JSONObject().put("ciphers", obj).put("ts", ts)
        val resp = post("/api/presence", body)
        if (resp == null) return err()
        return resp
    }

    fun profileAvatarAdd(mediaId: String): JSONObject {
        val resp = post("/api/profile/avatar/add", JSONObject().put("media_id", mediaId))
        if (resp == null) return err()
        return resp
    }

    fun profileAvatarDelete(mediaId: String): JSONObject {
        val resp = post("/api/profile/avatar/delete", JSONObject().put("media_id", mediaId))
        if (resp == null) return err()
        return resp
    }

    fun recoveryStatus(): JSONObject {
        val resp = post("/api/auth/recovery/status", JSONObject())
        if (resp == null) return err()
        return resp
    }

    fun recoverySet(saltB64: String, codes: JSONArray): JSONObject {
        val body = JSONObject()
            .put("salt", saltB64)
            .put("codes", codes)
        val resp = post("/api/auth/recovery/set", body)
        if (resp == null) return err()
        return resp
    }

    // verifier is sent only when non-null.
    fun recoveryRestore(pk: String, verifierB64: String?): JSONObject {
        val body = JSONObject().put("public_key", pk)
        if (verifierB64 != null) body.put("verifier", verifierB64)
        val resp = post("/api/auth/recovery/restore", body)
        if (resp == null) return err()
        return resp
    }

    fun removeFriend(friendKey: String, block: Boolean): JSONObject {
        val body = JSONObject()
            .put("friend_key", friendKey)
            .put("block", block)
        val resp = post("/api/remove_friend", body)
        if (resp == null) return err()
        return resp
    }

    fun profileGet(userPk: String): JSONObject {
        // The user key is trimmed before sending.
        val body = JSONObject().put("user_pk", userPk.trim())
        val resp = post("/api/profile/get", body)
        if (resp == null) return err()
        return resp
    }

    fun profileMe(): JSONObject {
        val resp = post("/api/profile/me", JSONObject())
        if (resp == null) return err()
        return resp
    }

    fun profileUpdate(firstName: String, lastName: String, about: String, birthDate: String): JSONObject {
        val body = JSONObject()
            .put("first_name", firstName.trim())
            .put("last_name", lastName.trim())
            .put("about", about.trim())
            .put("birth_date", birthDate.trim())
        val resp = post("/api/profile/update", body)
        if (resp == null) return err()
        return resp
    }

    fun profileSetUsername(username: String): JSONObject {
        // One leading "@" is stripped after trimming.
        val body = JSONObject().put("username", username.trim().removePrefix("@"))
        val resp = post("/api/profile/username", body)
        if (resp == null) return err()
        return resp
    }

    fun profileCover(userPk: String = ""): JSONObject {
        val body = JSONObject()
        // A blank userPk sends an empty body; profileVideo and profileAvatars below follow the
        // same pattern.
        if (!userPk.isBlank()) body.put("user_pk", userPk.trim())
        val resp = post("/api/profile/cover", body)
        if (resp == null) return err()
        return resp
    }

    fun profileCoverSet(mediaId: String): JSONObject {
        val resp = post("/api/profile/cover/set", JSONObject().put("media_id", mediaId))
        if (resp == null) return err()
        return resp
    }

    fun profileCoverDelete(): JSONObject {
        val resp = post("/api/profile/cover/delete", JSONObject())
        if (resp == null) return err()
        return resp
    }

    fun profileVideo(userPk: String = ""): JSONObject {
        val body = JSONObject()
        if (!userPk.isBlank()) body.put("user_pk", userPk.trim())
        val resp = post("/api/profile/video", body)
        if (resp == null) return err()
        return resp
    }

    fun profileVideoSet(mediaId: String): JSONObject {
        val resp = post("/api/profile/video/set", JSONObject().put("media_id", mediaId))
        if (resp == null) return err()
        return resp
    }

    fun profileVideoDelete(): JSONObject {
        val resp = post("/api/profile/video/delete", JSONObject())
        if (resp == null) return err()
        return resp
    }

    fun profileAvatars(userPk: String = ""): JSONObject {
        val body = JSONObject()
        if (!userPk.isBlank()) body.put("user_pk", userPk)
        val resp = post("/api/profile/avatars", body)
        if (resp == null) return err()
        return resp
    }

    // The body always carries crypto_pubkey. A signature is added only when a public key is
    // stored, a context exists and signing returns a value; otherwise the key is published
    // unsigned.
    fun publishCryptoKey(cryptoPubkey: String): JSONObject {
        val body = JSONObject().put("crypto_pubkey", cryptoPubkey)
        val userPk = tokens.getPublicKey().orEmpty()
        // Signed with the identity key only when a public key is stored and a context is available
        if (userPk.isNotBlank() && ctx != null) {
            // The signed message is a fixed tag, the stored user key and the new crypto key, each
            // on its own line and encoded as UTF-8.
            val message = "GARROTEC_PUBLISH_KEY\n$userPk\n$cryptoPubkey".toByteArray(Charsets.UTF_8)
            val sig = CryptoManager.instance.signWithIdentity(ctx, message)
            if (sig != null) body.put("signature", sig)
        }
        val resp = post("/api/crypto/publish", body)
        if (resp == null) return err()
        return resp
    }

    fun paymentAccountStatus(): JSONObject {
        val resp = post("/api/payments/account/status", JSONObject())
        if (resp == null) return err()
        return resp
    }

    fun paymentAccountConnect(shopId: String, secret: String): JSONObject {
        val body = JSONObject()
            .put("shop_id", shopId)
            .put("secret", secret)
        val resp = post("/api/payments/account/connect", body)
        if (resp == null) return err()
        return resp
    }

    fun paymentAccountDisconnect(): JSONObject {
        val resp = post("/api/payments/account/disconnect", JSONObject())
        if (resp == null) return err()
        return resp
    }

    // Never removes the last server; keeps the active one unless allowActive is set
    fun removeServer(url: String, allowActive: Boolean): Boolean {
        // The URL is normalized first, so it matches only the exact normalized form stored in the
        // list.
        val normalized = normalizeBaseUrl(url)
        var removed = false
        synchronized(_baseUrls) {
            // The last remaining server is never removed.
            if (_baseUrls.size <= 1) return@synchronized
            val index = _baseUrls.indexOf(normalized)
            if (index < 0) return@synchronized
            val activeUrl = _baseUrls.getOrNull(_currentIndex)
            // The active server is kept unless allowActive is set.
            if (!allowActive && normalized == activeUrl) return@synchronized
            _baseUrls.removeAt(index)
            // The active server is looked up again after removal so the index keeps pointing at
            // it. Example: list [A,B,C] with C active; removing A gives [B,C] with index 1. If the
            // active server itself was removed, index 0 becomes active. Nothing is persisted here.
            val nextActiveIndex = activeUrl?.let { _baseUrls.indexOf(it) } ?: -1
            _currentIndex = nextActiveIndex.takeIf { it >= 0 } ?: 0
            removed = true
        }
        return removed
    }


    /** Reset to primary server (index 0). */
    fun resetToPrimary() {
        // Switches back to the first entry, then forces persistence so the stored active URL
        // matches even if the index was already 0.
        synchronized(_baseUrls) {
            if (_currentIndex != 0) {
                _currentIndex = 0
            }
        }
        persistActiveServerIfNeeded(force = true)
    }

    fun resignCheckersGame(gameId: String): JSONObject =
        post("/api/games/checkers/resign", JSONObject().put("game_id", gameId)) ?: err()

    fun resignChessGame(gameId: String): JSONObject =
        post("/api/games/chess/resign", JSONObject().put("game_id", gameId)) ?: err()

    fun respondCheckersGame(gameId: String, accept: Boolean): JSONObject =
        post("/api/games/checkers/respond", JSONObject().put("game_id", gameId).put("accept", accept)) ?: err()

    fun respondChessGame(gameId: String, accept: Boolean): JSONObject =
        post("/api/games/chess/respond", JSONObject().put("game_id", gameId).put("accept", accept)) ?: err()

    fun restoreIdentity(pk: String, passphrase: String): JSONObject =
        try {
            // The first call sends only the public key. Unless the reply sets needs_verifier, that
            // reply is returned as the result.
            val first = restorePost(JSONObject().put("public_key", pk))
            if (!first.optBoolean("needs_verifier")) {
                first
            } else {
                val salt = Base64.decode(first.optString("verifier_salt"), Base64.NO_WRAP)
                // Uses Argon2id when the reply's kdf says so. Parameters that fail
                // KdfParams.isValid, or memory below 19456 KiB, return bad_kdf from
                // restoreIdentity at once without a second call.
                val derived = first.optJSONObject("kdf")
                    ?.takeIf { it.optString("alg") == "argon2id" }
                    ?.let { KdfParams(it.optInt("m"), it.optInt("t"), it.optInt("p")) }
                    ?.also {
                        if (!it.isValid || it.memoryKiB < 19456) return err("bad_kdf")
                    }
                    ?.let { RestoreCodec.deriveKey(passphrase, salt, it) }
                    // Legacy PBKDF2 fallback
                    ?: CryptoManager.pbkdf2(
                        passphrase, first.optInt("iterations", 200000).coerceIn(100000, 2000000), salt)
                // The second call sends the derived key as the Base64 verifier, and its reply is
                // returned. Any exception along the way becomes an err with its message.
                restorePost(JSONObject()
                    .put("public_key", pk)
                    .put("verifier", Base64.encodeToString(derived, Base64.NO_WRAP)))
            }
        } catch (e: Exception) { err(e.message ?: "restore failed") }

    fun revokeSession(sessionId: String): JSONObject =
        post("/api/auth/sessions/revoke", JSONObject().put("session_id", sessionId)) ?: err()

    fun safetyAppeal(restrictionId: String, details: String): JSONObject =
        post("/api/safety/appeal", JSONObject().put("restriction_id", restrictionId).put("details", details)) ?: err()

    fun safetyCase(caseId: String): JSONObject =
        post("/api/safety/case", JSONObject().put("case_id", caseId)) ?: err()

    fun safetyCases(offset: Int): JSONObject =
        post("/api/safety/cases", JSONObject().put("offset", offset)) ?: err()

    // The evidence is sent only with consent and cut to 4000 characters; without consent an empty
    // string is sent.
    fun safetyReport(kind: String, target: String, category: String, details: String, evidence: String, consent: Boolean): JSONObject =
        post("/api/safety/report", JSONObject()
            .put("target_kind", kind).put("target_id", target).put("category", category)
            .put("details", details).put("evidence", if (consent) evidence.take(4000) else "")
            .put("evidence_consent", consent)) ?: err()

    fun safetyStatement(caseId: String, side: String, body: String, reference: String, consent: Boolean): JSONObject =
        post("/api/safety/statement", JSONObject()
            .put("case_id", caseId).put("side", side).put("body", body)
            .put("reference", reference).put("consent", consent)) ?: err()

    fun safetyStatus(): JSONObject =
        post("/api/safety/status", JSONObject()) ?: err()


    /**
     * Сохранить PNG-стикер на сервере.
     * @param pngBase64 PNG в Base64
     * @param name Имя стикера
     */
    fun saveSticker(pngBase64: String, name: String): JSONObject {
        // The Base64 data is sent under the key data.
        return post("/api/sticker/save", JSONObject().put("data", pngBase64).put("name", name)) ?: err()
    }
    
    /**
     * Search messages
     */
    fun searchMessages(friendKey: String, query: String): JSONObject {
        return post("/api/search", JSONObject().put("friend_key", friendKey).put("query", query)) ?: err()
    }

    /**
     * Semantic chat-effect catalog; returns chat_effect_catalog_unavailable
     * when the server gives no answer.
     */
    fun semanticEffectCatalog(): JSONObject =
        get("/api/chat/effects/catalog") ?: err("chat_effect_catalog_unavailable")
    
    /**
     * Send a document to a chat
     */
    fun sendDocumentToChat(docId: String, friendKey: String, caption: String): JSONObject {
        // A missing response becomes send_document_failed instead of the default error.
        val res = post("/api/doc/send", JSONObject().put("doc_id", docId).put("friend_key", friendKey).put("caption", caption))
        return res ?: err("send_document_failed")
    }

    /**
     * Rename document (filename, folder, encrypted metadata)
     */
    fun renameDocument(docId: String, name: String = "", folder: String = "", encryptedName: String = ""): JSONObject {
        // An encrypted name takes precedence: when it is present, the plaintext filename and
        // folder are not sent at all.
        return post("/api/doc/rename", JSONObject().put("doc_id", docId).apply {
            if (encryptedName.isNotEmpty()) put("enc_meta", encryptedName)
            if (encryptedName.isEmpty() && name.isNotEmpty()) put("filename", name)
            if (encryptedName.isEmpty() && folder.isNotEmpty()) put("folder", folder)
        }) ?: err()
    }

    /**
     * Отправить сообщение.
     * Текст и отправитель цитируемого сообщения на сервер не передаются.
     */
    fun sendMessage(
        text: String,
        friendKey: String?,
        replyToId: String = "",
        replyToText: String = "",
        replyToSender: String = ""
    ): JSONObject {
        // reply_to_id is always sent, even when empty, and friend_key is omitted when null.
        val fanIn = JSONObject()
            .put("text", text)
            .put("reply_to_id", replyToId)
            .put("reply_to_text", "")
            .put("reply_to_sender", "")
        if (friendKey != null) fanIn.put("friend_key", friendKey)
        return post("/api/send", fanIn) ?: err()
    }

    /** Send self-destructing message */
    fun sendMessageDisappear(text: String, friendKey: String?, disappearAfterSec: Int): JSONObject {
        // disappear_after is sent as given, with no positivity check.
        val fanIn = JSONObject()
            .put("text", text)
            .put("disappear_after", disappearAfterSec)
        if (friendKey != null) fanIn.put("friend_key", friendKey)
        return post("/api/send", fanIn) ?: err()
    }

    // The encrypted metadata travels in the text field of a normal /api/send message.
    fun sendMusic(friendKey: String, musicId: String, encryptedMetadata: String, effectId: String): JSONObject {
        val body = JSONObject()
            .put("friend_key", friendKey).put("music_id", musicId)
            .put("music_effect_id", effectId).put("text", encryptedMetadata)
        return post("/api/send", body) ?: err()
    }

    /**
     * Plaintext photo sending is disabled; always returns plaintext_photo_disabled.
     */
    @Deprecated(message = "Use AttachmentCrypto + uploadPhotoMultipart + sendPhotoById", level = DeprecationLevel.ERROR)
    fun sendPhoto(friendKey: String, imageBase64: String, caption: String): JSONObject = err("plaintext_photo_disabled")

    fun sendPhotoById(
        imageId: String,
        friendKey: String?,
        caption: String,
        disappearAfterSec: Int = 0,
        viewOnce: Boolean = false
    ): JSONObject {
        // An empty caption is replaced by a fixed placeholder text. disappear_after is sent only
        // when positive and view_once only when true.
        val body = JSONObject()
            .put("text", caption.ifEmpty { "[фото]" })
            .put("image_id", imageId)
        if (friendKey != null) {
            body.put("friend_key", friendKey)
        }
        if (disappearAfterSec > 0) {
            body.put("disappear_after", disappearAfterSec)
        }
        if (viewOnce) {
            body.put("view_once", true)
        }
        return post("/api/send", body) ?: err()
    }

    fun sendReadReceipt(friendKey: String): JSONObject =
        post("/api/read", JSONObject().put("friend_key", friendKey)) ?: err()

    fun sendScrollTo(friendKey: String, msgId: String): JSONObject =
        post("/api/scroll_to", JSONObject().put("friend_key", friendKey).put("message_id", msgId)) ?: err()

    fun sendSticker(friendKey: String, stickerId: String, stickerData: String, stickerName: String): JSONObject {
        val body = JSONObject()
            .put("friend_key", friendKey).put("sticker_id", stickerId)
            .put("sticker_data", stickerData).put("sticker_name", stickerName)
            .put("text", "")
        return post("/api/send", body) ?: err()
    }

    /** Send typing indicator; reports success without a request while suppressed. */
    fun sendTyping(friendKey: String): JSONObject {
        // No request is made while suppressed, and the caller still sees a success result.
        if (FlagState.isTypingSuppressed()) {
            return JSONObject().put("success", true).put("suppressed", true)
        }
        return post("/api/typing", JSONObject().put("friend_key", friendKey)) ?: err()
    }

    /**
     * In-message video sending is disabled; always returns plaintext_video_disabled.
     */
    @Deprecated(
        message = "Use AttachmentCrypto + uploadVideoMultipart + sendVideoById",
        level = DeprecationLevel.ERROR
    )
    fun sendVideo(friendKey: String, videoBase64: String): JSONObject = err("plaintext_video_disabled")


    // The setter replaces the active entry in place rather than appending. It ignores URLs that
    // are not allowed, adds the URL only when the list is empty, does not persist, and does not
    // check for a duplicate elsewhere in the list.
    var baseUrl: String
        get() = synchronized(_baseUrls) { _baseUrls.getOrElse(_currentIndex) { "" } }
        set(value) {
            val normalized = normalizeBaseUrl(value)
            if (!isEndpointAllowed(normalized)) return
            synchronized(_baseUrls) {
                if (_baseUrls.isEmpty()) _baseUrls.add(normalized) else _baseUrls.set(_currentIndex, normalized)
            }
        }

    // подставляет новый список серверов и сбрасывает индекс на первый
    fun setServerList(urls: List<String>) {
        // Normalizes, filters and de-duplicates the new list under the lock. Nothing is persisted
        // here, and signed-URL cache entries of the old servers stay but no longer match the new
        // base.
        synchronized(_baseUrls) {
            val normalized = urls
                .map { normalizeBaseUrl(it) }
                .filter(GarrotecAPISetServerListCleanedClosure1x3(this))
                .filter { it !in BLOCKED_MIRRORS }
                .distinct()
                .toMutableList()
            _baseUrls.clear()
            // An empty result falls back to one fixed URL, so the list never becomes empty.
            if (normalized.isEmpty()) {
                _baseUrls.add(normalizeBaseUrl("https://chat.example/backend"))
            } else {
                _baseUrls.addAll(normalized)
            }
            // The first entry of the new list becomes active.
            _currentIndex = 0
        }
    }

    // текущий сервер не ответил — переключается на следующее зеркало
    private fun rotateServer() {
        // Does nothing with one server. Otherwise the index advances and wraps, for example from
        // index 2 of 3 to 0.
        synchronized(_baseUrls) {
            if (_baseUrls.size <= 1) return
            _currentIndex = (_currentIndex + 1) % _baseUrls.size
        }
    }

    // Uses get, so the request may fail over to other servers.
    fun serverInfo(): JSONObject? = get("/api/server_info")

    // Queries the given URL directly rather than the active server, with a single attempt. It does
    // not change the server list or index. Any failure or a non-JSON body gives null.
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

    // The original_* fields are sent only when size, name and mime are all present. Reply text and
    // sender are sent empty whenever a reply id is given.
    fun sendImageById(
        imageId: String, friendKey: String?, caption: String,
        disappearAfterSec: Int, viewOnce: Boolean,
        replyToId: String, replyToText: String, replyToSender: String,
        originalSize: Long, originalName: String, originalMime: String,
    ): JSONObject {
        val body = JSONObject()
            .put("text", caption.ifEmpty { "📷 Фото" })
            .put("image_id", imageId)
        if (originalSize > 0L && originalName.isNotEmpty() && originalMime.isNotEmpty()) {
            body.put("original_size", originalSize)
                .put("original_name", originalName)
                .put("original_mime", originalMime)
        }
        if (replyToId.isNotEmpty()) {
            body.put("reply_to_id", replyToId)
            body.put("reply_to_text", "")
            body.put("reply_to_sender", "")
        }
        friendKey?.let { body.put("friend_key", it) }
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
        // The format string is cut to 32 characters. The reply fields appear only when replyToId
        // is not blank.
        val body = JSONObject()
            .put("text", "🎙 Голосовое")
            .put("audio_id", audioId)
            .put("audio_format", audioFormat.take(32))
            .put("audio_duration", durationSec)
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
        viewOnce: Boolean = false,
        videoThumb: String = "",
    ): JSONObject {
        // в тело идёт нейтральное имя файла вместо исходного
        val body = JSONObject()
            .put("text", caption.ifEmpty {
                // An empty caption is replaced by one of two placeholder texts, depending on
                // whether this is a video message.
                if (isVideoMessage) "📹 Видеосообщение" else "[видео]"
            })
            .put("video_id", videoId)
            .put("video_thumb", videoThumb)
            .put("video_filename", neutralVideoFilename(filename, isVideoMessage))
            .put("is_video_message", isVideoMessage)
            .put("reply_to_id", replyToId)
            .put("reply_to_text", "")
            .put("reply_to_sender", "")
        // The reply id is always sent, and the reply text and sender are always empty; the file
        // name was already replaced by neutralVideoFilename.
        friendKey?.let { body.put("friend_key", it) }
        if (disappearAfterSec > 0) body.put("disappear_after", disappearAfterSec)
        if (viewOnce) body.put("view_once", true)
        return post("/api/send", body) ?: err()
    }

    /** Подписать ссылку на документ. */
    fun signDocumentUrl(docId: String): JSONObject {
        // docStreamUrl relies on this reply carrying success and a URL field.
        val body = JSONObject().put("doc_id", docId)
        return post("/api/doc/sign", body) ?: err()
    }

    /** Поделиться документом с контактом (или отозвать доступ). */
    fun shareDocument(docId: String, peerPk: String, revoke: Boolean): JSONObject {
        // revoke=true withdraws access from the peer instead of granting it.
        val body = JSONObject()
            .put("doc_id", docId)
            .put("peer_pk", peerPk)
            .put("revoke", revoke)
        return post("/api/doc/share", body) ?: err()
    }

    fun shutdown() {
        // Runs on a new thread. Shutting down the executor stops the main client from running
        // newly enqueued calls, and then idle connections are evicted. mediaClient has its own
        // Dispatcher, which this does not shut down.
        Thread {
            client.dispatcher.executorService.shutdown()
            client.connectionPool.evictAll()
        }.start()
    }

    fun stickerPackCatalog(): JSONObject {
        // Uses get and returns sticker_catalog_unavailable when no server answers.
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
        // Makes a single attempt against the active server. The name is inserted into the path
        // unencoded, and no-cache asks intermediaries for a fresh copy.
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
                    // The check runs after each write, so up to one 16 KiB buffer beyond the limit
                    // is held before the throw. Example: with a limit of 100, the first full read
                    // already exceeds it and throws.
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

    // Any exception, including an oversized or failed read, becomes null.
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

    // Each pair becomes an object with id and status, in iteration order.
    fun trustSeen(events: Collection<Pair<Long, String>>): JSONObject {
        val array = JSONArray()
        for ((id, status) in events) {
            array.put(JSONObject().put("id", id).put("status", status))
        }
        val body = JSONObject().put("events", array)
        return post("/api/trust/requests/seen", body) ?: err()
    }

    // Both collections are sent as arrays, and empty ones are sent as empty arrays.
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


    // Advances the index with wrap-around and returns true, or returns false when there is only
    // one server. It does not probe the new server and does not persist; persistence happens on
    // the next parsed response.
    fun tryNextServer(): Boolean {
        synchronized(_baseUrls) {
            if (_baseUrls.size > 1) {
                _currentIndex = (_currentIndex + 1) % _baseUrls.size
                return true
            }
            return false
        }
    }

    fun unpinMessage(friendKey: String): JSONObject {
        val body = JSONObject().apply { put("friend_key", friendKey) }
        return post("/api/unpin", body) ?: err()
    }

    /**
     * Upload audio as raw binary to /api/audio/upload.
     */
    fun uploadAudioMultipart(audioBytes: ByteArray, filename: String, mimeType: String = "application/octet-stream"): String? {
        // Makes a single attempt against the active server. It returns the reply's audio_id when
        // success is true, and null on any other reply, a parse failure or an exception.
        try {
            val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("filename", filename)
                .addFormDataPart(
                    "audio",
                    filename,
                    audioBytes.toRequestBody(mimeType.toMediaType())
                )
                .build()

            val request = Request.Builder()
                .url("${baseUrl.trimEnd('/')}/api/audio/upload")
                .post(body)
                .build()

            client.newCall(request).execute().use { response ->
                val text = response.body?.string()
                val json = try { JSONObject(text ?: "") } catch (_: Exception) { null }
                if (json?.optBoolean("success") == true) {
                    return json.optString("audio_id")
                }
            }
        } catch (_: Exception) {}
        return null
    }

    /**
     * Upload a cloud-drive document as multipart/form-data to /api/doc/upload.
     */
    fun uploadDocument(fileBytes: ByteArray, filename: String, folder: String, mimeType: String): JSONObject? {
        // Has three outcomes: the parsed JSON even when it reports failure,
        // bad_document_upload_response for a body that is not JSON, or null when the request
        // itself threw. An empty name gets a timestamped default, and an empty folder becomes "/".
        return try {
            val safeName = filename.ifBlank { "document_${System.currentTimeMillis()}" }
            val safeMime = mimeType.ifBlank { "application/octet-stream" }
            val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("filename", safeName)
                .addFormDataPart("folder", folder.ifBlank { "/" })
                .addFormDataPart(
                    "file",
                    safeName,
                    fileBytes.toRequestBody(safeMime.toMediaType())
                )
                .build()

            val request = Request.Builder()
                .url("${baseUrl}/api/doc/upload")
                .post(body)
                .build()

            client.newCall(request).execute().use { response ->
                val text = response.body?.string()
                val json = runCatching { JSONObject(text ?: "") }.getOrNull()
                json ?: err("bad_document_upload_response")
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Stream a file straight into a multipart upload without reading it into one byte array.
     */
    fun uploadDocumentStream(
        openInput: () -> InputStream,
        sizeBytes: Long,
        filename: String,
        folder: String,
        mimeType: String,
        // Encryption metadata, sent as an extra form field when not empty.
        encMeta: String = "",
        onProgress: (Long, Long) -> Unit,
    ): JSONObject? {
        // Returns the same three outcomes as uploadDocument. The file part is streamed through
        // inputStreamRequestBody, and enc_meta is added only when not empty.
        return try {
            val safeName = filename.ifBlank { "document_${System.currentTimeMillis()}" }
            val safeMime = mimeType.ifBlank { "application/octet-stream" }
            val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("filename", safeName)
                .addFormDataPart("folder", folder.ifBlank { "/" })
                .apply {
                    if (encMeta.isNotEmpty()) addFormDataPart("enc_meta", encMeta)
                }
                .addFormDataPart(
                    "file",
                    safeName,
                    inputStreamRequestBody(
                        safeMime,
                        sizeBytes,
                        openInput,
                        onProgress,
                    )
                )
                .build()

            val request = Request.Builder()
                .url("${baseUrl.trimEnd('/')}/api/doc/upload")
                .post(body)
                .build()

            client.newCall(request).execute().use { response ->
                val text = response.body?.string()
                val json = runCatching { JSONObject(text ?: "") }.getOrNull()
                json ?: err("bad_document_upload_response")
            }
        } catch (_: Exception) {
            null
        }
    }

    // The part type is chosen by suffix: ".kgrp" is sent as octet-stream and everything else as
    // JPEG. The array is wrapped in a stream so the progress callback can be reported. image_id is
    // returned only when success is true.
    fun uploadPhotoMultipart(
        imageBytes: ByteArray,
        filename: String,
        onProgress: (sent: Long, total: Long) -> Unit = { _, _ -> },
    ): String? {
        try {
            val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("filename", filename)
                .addFormDataPart(
                    "image",
                    filename,
                    inputStreamRequestBody(
                        if (filename.endsWith(".kgrp")) "application/octet-stream" else "image/jpeg",
                        imageBytes.size.toLong(),
                        { java.io.ByteArrayInputStream(imageBytes) },
                        onProgress
                    )
                )
                .build()

            val request = Request.Builder()
                .url("${baseUrl.trimEnd('/')}/api/photo/upload")
                .post(body)
                .build()

            client.newCall(request).execute().use { response ->
                val text = response.body?.string()
                val json = try { JSONObject(text ?: "") } catch (_: Exception) { null }
                if (json?.optBoolean("success") == true) {
                    return json.optString("image_id")
                }
            }
        } catch (_: Exception) {}
        return null
    }

    /**
     * Uploads a video file as multipart form data.
     * @param videoBytes Raw video file bytes
     * @param filename Original filename
     * @param mimeType MIME type (video/mp4 when blank)
     * @return The server's video_id, or null on failure
     */
    fun uploadVideoMultipart(videoBytes: ByteArray, filename: String, mimeType: String): String? {
        // An empty array returns null without a request. An empty mime type becomes video/mp4.
        return try {
            if (videoBytes.isEmpty()) return null
            val safeName = filename.ifBlank { "video_${System.currentTimeMillis()}" }
            val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("filename", safeName)
                .addFormDataPart(
                    "video",
                    safeName,
                    videoBytes.toRequestBody(mimeType.ifBlank { "video/mp4" }.toMediaType())
                )
                .build()

            val request = Request.Builder()
                .url("${baseUrl.trimEnd('/')}/api/video/upload")
                .post(body)
                .build()

            client.newCall(request).execute().use { response ->
                val text = response.body?.string()
                val json = try { JSONObject(text ?: "") } catch (_: Exception) { null }
                if (json?.optBoolean("success") == true) {
                    json.optString("video_id")
                } else {
                    null
                }
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Stream-to-upload variant for videos; avoids loading the whole video into a ByteArray.
     */
    fun uploadVideoMultipartStream(
        openInput: () -> InputStream,
        sizeBytes: Long,
        filename: String,
        mimeType: String,
        onProgress: (Long, Long) -> Unit = { _, _ -> },
    ): String? {
        // Unlike the array variant, this has no check for empty input. The part is streamed with
        // the given size and progress callback.
        return try {
            val safeName = filename.ifBlank { "video_${System.currentTimeMillis()}" }
            val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("filename", safeName)
                .addFormDataPart(
                    "video",
                    safeName,
                    inputStreamRequestBody(
                        mimeType.ifBlank { "video/mp4" },
                        sizeBytes,
                        openInput,
                        onProgress,
                    )
                )
                .build()

            val request = Request.Builder()
                .url("${baseUrl.trimEnd('/')}/api/video/upload")
                .post(body)
                .build()

            client.newCall(request).execute().use { response ->
                val text = response.body?.string()
                val json = try { JSONObject(text ?: "") } catch (_: Exception) { null }
                if (json?.optBoolean("success") == true) {
                    json.optString("video_id")
                } else {
                    null
                }
            }
        } catch (_: Exception) {
            null
        }
    }

    fun viewStory(storyId: String): JSONObject {
        val body = JSONObject().apply { put("story_id", storyId) }
        return post("/api/story/view", body) ?: err()
    }

    /** Wipe all messages in a conversation on the server. */
    fun wipeConversation(friendPk: String): JSONObject {
        val body = JSONObject().apply { put("friend_key", friendPk) }
        return post("/api/messages/wipe_conversation", body) ?: err()
    }

    // expiresAtSec is in epoch seconds and is compared against the current time divided by 1000.
    data class SignedStreamUrl(val url: String, val expiresAtSec: Long)

    // Kotlin callers read the server state with getter calls too; the JVM names differ from the
    // property getters, which Java callers use.
    @JvmName("baseUrlNow")
    fun getBaseUrl(): String = baseUrl

    // These JVM names differ from the property getters, which keeps both callable from Java.
    @JvmName("serverListNow")
    fun getServerList(): List<String> = serverList

    @JvmName("currentServerIndexNow")
    fun getCurrentServerIndex(): Int = currentServerIndex

    /**
     * Startup check of a stored session: one authenticated call, so that AuthInterceptor refreshes
     * an expired token or reports the session lost. Without stored credentials nothing is sent.
     */
    fun _ensureServerAuth() {
        // Without both stored credentials, no request is sent.
        if (!hasAuthenticatedSession()) return
        profileMe()
    }

    /** Outcome of [updateServerListRemote]; [message] is shown to the user on failure. */
    data class MirrorUpdateResult(val success: Boolean, val message: String)

    /**
     * Replaces the server list with [urls] (normalized, allowed, in order; the first becomes the
     * active server) and writes the mirrors to disk synchronously, so a failed write is reported.
     */
    fun updateServerListRemote(urls: List<String>): MirrorUpdateResult {
        /**
         * Every URL is normalized and allowed, and duplicates are removed in order. An empty
         * result is reported as a failure without touching the current list.
         */
        val cleaned = urls.map { normalizeBaseUrl(it) }.filter { isEndpointAllowed(it) }.distinct()
        if (cleaned.isEmpty()) return MirrorUpdateResult(false, "Нет разрешённых адресов серверов.")
        setServerList(cleaned)
        val context = ctx ?: return MirrorUpdateResult(true, "")
        /**
         * The mirrors exclude the first (active) entry and are written with commit. The active URL
         * itself is not written here.
         */
        val saved = saveMirrorsToPrefs(context, serverList.drop(1), confirmDiskWrite = true)
        return if (saved) MirrorUpdateResult(true, "") else MirrorUpdateResult(false, "Не удалось сохранить список зеркал.")
    }

    /** True when servers besides the active one are configured. */
    fun hasConfiguredMirrors(): Boolean = serverList.size > 1

    companion object {
        /**
         * The same two strings appear as literals in loadMirrorsFromPrefs and saveMirrorsToPrefs,
         * so all three places must change together.
         */
        private const val MIRROR_PREFS = "garrotec_mirror_urls"
        private const val MIRROR_KEY = "list_json"

        // Mirrors withdrawn from service that setServerList drops; this build lists none.
        private val BLOCKED_MIRRORS: Set<String> = emptySet()

        /** The endpoint check of [isEndpointAllowed] on a normalized URL, without an instance. */
        @JvmStatic
        fun isServerUrlValid(url: String): Boolean {
            // Applies the same endpoint policy as isEndpointAllowed and also rejects a URL that
            // normalizes to blank.
            val normalized = MediaCacheUtils.normalizeServerUrl(url)
            return normalized.isNotBlank() &&
                ServerEndpointPolicy.isConfiguredEndpoint(normalized, "https://server.example/backend", ServerEndpoints.alternateUrls)
        }

        /** Normalizes a server URL the way the instance does, for lambdas that hold the instance. */
        @JvmStatic
        fun resolve(api: GarrotecAPI, url: String): String = api.normalizeBaseUrl(url)
        /**
         * Sent as app_version by login and registration.
         */
        private val buildConfigVersion: String
            get() = "18.24"

        // Reads the saved server list, normalized, with blank entries dropped.
        fun loadMirrorsFromPrefs(ctx: Context): List<String> {
            // Any parse error or non-string entry discards the whole saved list and returns an
            // empty one. Example: a stored non-array string gives an empty list.
            try {
                val sp = ctx.getSharedPreferences("garrotec_mirror_urls", Context.MODE_PRIVATE)
                val json = sp.getString("list_json", null) ?: return emptyList()
                val arr = JSONArray(json)
                val list = (0 until arr.length()).map { i ->
                    MediaCacheUtils.normalizeServerUrl(arr.getString(i))
                }.filter { it.isNotBlank() }
                return list.distinct()
            } catch (_: Exception) {
                return emptyList()
            }
        }

        /**
         * Normalizes and saves the server list. With confirmDiskWrite the write is
         * committed synchronously and its result returned.
         */
        fun saveMirrorsToPrefs(ctx: Context, mirrors: List<String>, confirmDiskWrite: Boolean = false): Boolean {
            // Normalizes the entries, drops blank ones and removes duplicates in order; an empty
            // input stores "[]".
            return try {
                val arr = JSONArray()
                mirrors
                    .map { MediaCacheUtils.normalizeServerUrl(it) }
                    .filter { it.isNotBlank() }
                    .distinct()
                    .forEach { arr.put(it) }
                val editor = ctx.getSharedPreferences("garrotec_mirror_urls", Context.MODE_PRIVATE)
                    .edit().putString("list_json", arr.toString())
                // commit blocks until the disk write finishes and returns its result. apply
                // returns true at once, before the write completes.
                if (confirmDiskWrite) {
                    editor.commit()
                } else {
                    editor.apply()
                    true
                }
            } catch (_: Exception) {
                false
            }
        }
    }
}
