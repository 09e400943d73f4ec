/*
 * Decides, for each WebView event, whether a navigation or TLS error goes ahead and what bytes a
 * request returns. onPageStarted and onPageFinished run injectedScript at both ends of every load
 * and report the loading state. onReceivedSslError turns the failing URL into a host:port key,
 * parses the certificate and compares a hash of its public key with the stored one.
 * shouldOverrideUrlLoading and shouldInterceptRequest both branch on session.bundleDir, so a
 * bundle session accepts only the app.invalid origin and reads files under that directory.
 */
package app.miniapp.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import su.garrotec.network.TlsPolicy
import java.io.ByteArrayInputStream
import java.io.File

/**
 * SSL-policy + navigation-policy + script-injection switchboard for the
 * web app WebView.
 *
 * Three behaviors worth knowing about:
 *
 * 1. **TLS trust on first use** – for hosts that [TlsPolicy] allows, the
 *    public key of the first valid certificate seen for a host:port is
 *    pinned; a later certificate with a different key is rejected.
 *
 * 2. **Local bundles serve entirely from app-sandbox files.** The
 *    hosted URL check is skipped; the bridge URL is `https://app.invalid`
 *    with the real files served via [shouldInterceptRequest]. Every other
 *    request is blocked, and served files carry a CSP with
 *    `connect-src 'none'`.
 *
 * 3. **External link policy** – https navigation outside the session URL's
 *    host is handed to [onExternalUrl] instead of being loaded in the WebView.
 */
internal class WebAppViewClient(
    private val session: BotWebAppSession,
    private val onExternalUrl: (String) -> Unit,
    private val context: Context,
    private val tofuHosts: MutableSet<String>,
    private val onLoadingChanged: (Boolean) -> Unit,
    private val injectedScript: String
) : WebViewClient() {

    /**
     * The loading flag goes up before the script runs, and the script is evaluated here as well as
     * at finish, so it runs at both ends of every load.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        onLoadingChanged(true)
        view?.evaluateJavascript(injectedScript, null)
    }

    /**
     * The order is reversed from the start callback: the script runs first, then loading is
     * reported as finished.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        view?.evaluateJavascript(injectedScript, null)
        onLoadingChanged(false)
    }

    /**
     * Every failure branch cancels. proceed is reached only when the certificate parses, is within
     * its dates, and its key hash matches the stored pin or none is stored yet.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        val targetUrl = error?.url
        if (error == null || targetUrl == null ||
            !TlsPolicy.isTofuAllowed(targetUrl, tofuHosts)) {
            handler?.cancel(); return
        }

        val hostPort = try {
            val u = java.net.URL(
                app.attachment.MediaCacheUtils.normalizeServerUrl(targetUrl)
            )
            val port = if (u.port == -1) u.defaultPort else u.port
            "${u.host}:$port"
        } catch (_: Exception) { null }

        if (hostPort == null) {
            handler?.cancel(); return
        }

        // The DER bytes are read from the saved bundle under "x509-certificate". A missing entry
        // or a parse failure leaves cert null.
        val bundle = android.net.http.SslCertificate.saveState(error.certificate)
        val derBytes = bundle.getByteArray("x509-certificate")
        val cert = derBytes?.let {
            runCatching {
                java.security.cert.CertificateFactory.getInstance("X.509")
                    .generateCertificate(java.io.ByteArrayInputStream(it))
                    as java.security.cert.X509Certificate
            }.getOrNull()
        }

        // checkValidity throws when the current time is outside the certificate's notBefore to
        // notAfter range. Only the dates are checked here, not the chain.
        if (cert == null || runCatching { cert.checkValidity() }.isFailure) {
            handler?.cancel(); return
        }

        // The pin hashes the encoded public key, not the whole certificate, so a reissued
        // certificate that keeps the same key still matches.
        val pin = app.attachment.MediaCacheUtils.computePinHash(cert.publicKey.encoded)
        // The lookup key lowercases and trims hostPort.
        val saved = app.attachment.MediaCacheUtils.getPinPrefs(context)
            .getString("tls_pin_${hostPort.lowercase().trim()}", null)
        if (saved == null) {
            // First use: remember this key for the host.
            app.attachment.MediaCacheUtils.savePin(context, hostPort, pin)
        } else if (saved != pin) {
            handler?.cancel(); return
        }
        handler?.proceed()
    }

    /**
     * Returning true stops the WebView from loading the URL. Returning false lets it load.
     */
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        val uri = request?.url?.toString().orEmpty()
        if (session.bundleDir != null) {
            // In bundle mode, any URL outside app.invalid is dropped without calling
            // onExternalUrl.
            return !uri.startsWith("https://app.invalid/")
        }
        if (app.util.WebUrls.isSameOrSubdomain(session.url, uri)) return false
        // Non-https schemes such as http are blocked without calling the callback.
        if (uri.startsWith("https://")) onExternalUrl(uri)
        return true
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        // A null return lets the WebView fetch normally, which is what hosted sessions get.
        val localDir = session.bundleDir ?: return null
        val url = request?.url?.toString().orEmpty()
        if (!url.startsWith("https://app.invalid/")) {
            return WebResourceResponse(
                "text/plain", "utf-8", 403, "Blocked", emptyMap(),
                ByteArrayInputStream(ByteArray(0))
            )
        }

        val path = (request?.url?.path.orEmpty()).trimStart('/')
        val safePath = path.ifBlank { "index.html" }
        val target = File(localDir, safePath)
        val isSafe = runCatching {
            // Canonicalizing resolves ".." and symlinks. The added separator stops a sibling
            // directory such as "bundleX" from matching the base "bundle". An exception counts as
            // unsafe.
            val targetPath = target.canonicalPath
            val canonicalBase = localDir.canonicalPath + File.separator
            targetPath.startsWith(canonicalBase)
        }.getOrDefault(false)
        if (!isSafe || !target.isFile) {
            return WebResourceResponse(
                "text/plain", "utf-8", 403, "Blocked", emptyMap(),
                ByteArrayInputStream(ByteArray(0))
            )
        }

        // Example: "a.tar.gz" gives "gz" and falls back to text/plain, and a name with no dot
        // gives "" and also maps to text/plain.
        val ext = safePath.substringAfterLast('.', "").lowercase()
        val mime = when (ext) {
            "js" -> "text/javascript"
            "bmp" -> "image/bmp"
            "css" -> "text/css"
            "csv" -> "text/csv"
            "gif" -> "image/gif"
            "htm" -> "text/html"
            "ico" -> "image/x-icon"
            "jpg" -> "image/jpeg"
            "m4a" -> "audio/mp4"
            "map" -> "application/json"
            "mjs" -> "text/javascript"
            "mp3" -> "audio/mpeg"
            "mp4" -> "video/mp4"
            "ogg" -> "audio/ogg"
            "otf" -> "font/otf"
            "png" -> "image/png"
            "svg" -> "image/svg+xml"
            "ttf" -> "font/ttf"
            "wav" -> "audio/wav"
            "html" -> "text/html"
            "jpeg" -> "image/jpeg"
            "json" -> "application/json"
            "wasm" -> "application/wasm"
            "webm" -> "video/webm"
            "webp" -> "image/webp"
            "woff" -> "font/woff"
            "woff2" -> "font/woff2"
            else -> "text/plain"
        }
        // connect-src 'none' refuses fetch, XHR and WebSocket connections, while blob: and data:
        // remain usable for scripts, images and media.
        val csp = "default-src 'self' data: blob:; " +
                "connect-src 'none'; " +
                "script-src 'self' 'unsafe-inline' 'unsafe-eval' blob:; " +
                "style-src 'self' 'unsafe-inline'; " +
                "img-src 'self' data: blob:; " +
                "media-src 'self' data: blob:; " +
                "font-src 'self' data:; " +
                "frame-src 'none'; " +
                "object-src 'none'; " +
                "base-uri 'none'"

        // nosniff tells the WebView to use the MIME type chosen above instead of guessing one from
        // the content. Every response declares utf-8, including binary files.
        return WebResourceResponse(
            mime,
            "utf-8",
            200,
            "OK",
            mapOf(
                "Content-Security-Policy" to csp,
                "X-Content-Type-Options" to "nosniff"
            ),
            target.inputStream()
        )
    }
}
