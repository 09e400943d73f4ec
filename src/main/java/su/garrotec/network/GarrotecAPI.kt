package su.garrotec.network

import android.content.Context
import app.attachment.TlsSocketFactory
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

class GarrotecAPI(
    private val tokens: TokenStore,
    baseUrl: String = "https://api.example/backend",
    private val onAuthLost: () -> Unit = { },
    private val ctx: Context? = null,
) {
    private val JSON_MT = "application/json; charset=utf-8".toMediaType()
    private val signedUrlCache = ConcurrentHashMap<String, SignedStreamUrl>()

    private val _baseUrls: MutableList<String> = mutableListOf()

    private var _currentIndex: Int = 0

    @Volatile
    private var lastPersistedActiveUrl: String? = null

    private val client: OkHttpClient = run {
        val normalized = normalizeBaseUrl(baseUrl)
        val seed = normalizeBaseUrl("https://api.example/backend")
        val builtin = AppConfig.baseUrlList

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
        if (_baseUrls.isEmpty()) {
            _baseUrls.add(seed)
        }

        val builder = OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor(tokens, { baseUrl }, onAuthLost))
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

        val pinner = okhttp3.CertificatePinner.Builder().apply {
            CertificatePins.pinsByHost.forEach { (host, pins) ->
                add(host, *pins.toTypedArray())
            }
        }.build()
        builder.certificatePinner(pinner)

        builder.addInterceptor(PassThroughInterceptor())

        val trustedHosts = AppConfig.lowerNames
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

        builder.build()
    }

    private val mediaClient: OkHttpClient by lazy {
        client.newBuilder()
            .connectTimeout(AppConfig.shortTimeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS)
            .readTimeout(AppConfig.longTimeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS)
            .writeTimeout(AppConfig.longTimeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS)
            .callTimeout(AppConfig.defaultTimeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS)
            .dispatcher(Dispatcher().apply {
                maxRequests = ConfigDefaults.stable
                maxRequestsPerHost = 8
            })
            .build()
    }

    fun buildVideoStreamUrl(videoId: String): String =
        buildSignedStreamUrl(videoId, "video")

    fun buildVideoStreamUrl(videoId: String, token: String): String =
        buildVideoStreamUrl(videoId)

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
        if (resp == null || !resp.optBoolean("success")) return ""

        val rawUrl = resp.optString("url", "")
        val url = normalizeSignedStreamUrl(rawUrl)
        if (url.isNotBlank()) {
            signedUrlExpiresAtSec(url)?.let { expiresAtSec ->
                signedUrlCache[cacheKey] = SignedStreamUrl(url, expiresAtSec)
            } ?: signedUrlCache.put(cacheKey, SignedStreamUrl(url, nowSec + 60L))
        }
        return url
    }

    private fun err(msg: String = "Error"): JSONObject = JSONObject().put("success", false).put("error", msg)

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

    companion object {
        private const val MIRROR_PREFS = "garrotec_mirror_urls"
        private const val MIRROR_KEY = "list_json"
    }
}
