/*
 * Sends an app's HTTP request under a daily per-app byte budget and follows at most three
 * redirects by hand. On each hop it first reserves the estimated outgoing bytes in the shared
 * counter. It then resolves the host and refuses it unless every address is public, opens the
 * connection with redirects off, reads a capped body and charges the received bytes. A redirect
 * builds a new NetRequest and loops back through all of these checks, while any other answer is
 * returned. PublicAddressSockets repeats the public-address check on the socket an HTTPS
 * connection actually reaches.
 */
package net

import app.emoji2.AddressUtil
import app.maintenance.DailyAppCounter
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.Socket
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory

class NetClient(val transport: Transport = Transport,
                val resolver: (String) -> List<java.net.InetAddress> = { java.net.InetAddress.getAllByName(it).toList() },
                val accounting: DailyAppCounter = DailyAppCounter().apply {
                    // 20 MiB of traffic per app and day
                    offset = 20971520L
                    source = System::currentTimeMillis
                    // Each client built with the default accounting gets its own usage map, so
                    // budgets are kept per instance.
                    store = HashMap<String, AppUsage>()
                    // Day index counts whole UTC days since the epoch, e.g. 172800000 ms gives day
                    // 2.
                    day = System.currentTimeMillis() / 86400000L
                }) {
    // Returns the first non-redirect response. Throws NetException when the budget is spent, the
    // host fails to resolve or is not public, a Location cannot be resolved, or one redirect too
    // many arrives.
    fun sendRequest(appId: String, request: NetRequest, declaredHosts: List<String>): NetResponse {
        var currentRequest = request
        var redirectCount = 0
        while (redirectCount < 4) {
            // Estimate of outgoing bytes: the body as encoded by toByteArray plus the URL length
            // in characters, e.g. a 100-byte body and a 50-character URL give 150.
            val reqBytes = currentRequest.body.toByteArray().size.toLong() + currentRequest.url.toString().length.toLong()
            // Check and reservation run under one lock, so two concurrent calls cannot both spend
            // the same remainder. Example: offset 20971520 with 20971000 already used leaves 520,
            // so a 150-byte request passes and reserves 150.
            val budgetLeft = synchronized(accounting) {
                accounting.resetIfNewDay()
                val stats = accounting.getStats(appId)
                val left = accounting.offset - stats.bytesIn - stats.bytesOut
                if (left >= reqBytes) {
                    (accounting.store as HashMap<String, AppUsage>)[appId] = stats.copy(
                        bytesOut = stats.bytesOut + reqBytes
                    )
                }
                left
            }
            // Received bytes are charged afterwards without a check, so usage can pass offset;
            // left then goes negative and the app's next request fails here.
            if (budgetLeft < reqBytes) {
                accounting.recordUse(appId)
                throw NetException("суточный предел сети приложения исчерпан")
            }
            
            val host = currentRequest.getNormalizedHost()
            // A resolver exception and an empty result are both reported as an unresolvable name.
            val rawAddrs = runCatching { resolver(host) }
            val addrs = rawAddrs.getOrElse {
                throw NetException("имя $host не разрешается")
            }
            if (addrs.isEmpty()) {
                throw NetException("имя $host не разрешается")
            }
            // One non-public address among several is enough to refuse the whole host.
            for (addr in addrs) {
                if (!AddressUtil.isPublicAddress(addr)) {
                    throw NetException("$host ведёт во внутреннюю сеть — такие адреса закрыты")
                }
            }
            
            val method = currentRequest.method
            val url = currentRequest.url
            val headers = currentRequest.headers
            val body = currentRequest.body
            
            val conn = transport.open(url)
            // The connection resolves the name again, so the address it reached is checked too, before TLS starts
            // (not through a proxy, whose own address may be a local one).
            if (conn is HttpsURLConnection && ProxySelector.getDefault()?.select(url).orEmpty().all { it.type() == Proxy.Type.DIRECT }) {
                conn.sslSocketFactory = PublicAddressSockets(conn.sslSocketFactory, host)
            }
            val status: Int
            val rawBytes: ByteArray
            val mime: String
            val location: String?
            try {
                // Redirects return to this loop, so each hop passes the budget, resolution and
                // HostRules steps again.
                conn.instanceFollowRedirects = false
                conn.useCaches = false
                conn.connectTimeout = 15000
                conn.readTimeout = 15000
                conn.requestMethod = method
                // Set before the caller's headers; setRequestProperty replaces a value, so a
                // caller-supplied User-Agent wins.
                conn.setRequestProperty("User-Agent", "GarrotecLIOS/1.8")
                for ((k, v) in headers) {
                    conn.setRequestProperty(k, v)
                }
                if (body.isNotEmpty()) {
                    conn.doOutput = true
                    conn.outputStream.use { os ->
                        os.write(body.toByteArray())
                    }
                }
                
                // Reading responseCode sends the request. Error statuses carry their body on
                // errorStream, which may be null and then yields an empty array.
                status = conn.responseCode
                val stream = if (status >= 400) conn.errorStream else conn.inputStream
                // reads one byte past the cap so truncation can be detected
                rawBytes = stream?.use { input ->
                    val out = java.io.ByteArrayOutputStream()
                    val buf = ByteArray(16384)
                    // A 300000-byte body stops at 262145 bytes and is marked truncated. A body of
                    // exactly 262144 bytes is read in full, the next one-byte read hits end of
                    // stream, and truncated stays false.
                    while (out.size() < 262145) {
                        val n = input.read(buf, 0, minOf(buf.size, 262145 - out.size()))
                        if (n < 0) break
                        out.write(buf, 0, n)
                    }
                    out.toByteArray()
                } ?: ByteArray(0)
                val contentType = conn.contentType ?: ""
                // For example "text/HTML; charset=UTF-8" becomes "text/html", and a missing header
                // gives an empty string.
                mime = contentType.substringBefore(';').trim().lowercase()
                location = conn.getHeaderField("Location")
            } finally {
                // Runs on success and on failure; every value used afterwards has already been
                // copied into locals.
                conn.disconnect()
            }
                
            // The extra probe byte is dropped and never charged.
            val respBody = if (rawBytes.size > 262144) rawBytes.copyOf(262144) else rawBytes
            val recv = respBody.size.toLong()
            // Redirect responses are charged too, and requests counts every hop.
            synchronized(accounting) {
                accounting.resetIfNewDay()
                val stats = accounting.getStats(appId)
                (accounting.store as HashMap<String, AppUsage>)[appId] = stats.copy(
                    requests = stats.requests + 1,
                    bytesIn = stats.bytesIn + recv
                )
            }
            
            // A 3xx without Location, such as a 304, is returned as is.
            if (status !in 300..399 || location == null) {
                return NetResponse(status, mime, respBody, rawBytes.size > 262144)
            }
            // The limit is the first request plus three redirects; a redirect arriving after three
            // have been followed is refused.
            if (redirectCount == 3) {
                throw NetException("слишком много переходов")
            }
            
            // A relative Location resolves against the current URL, and a syntax error becomes a
            // NetException.
            val nextUrlStr = runCatching { url.resolve(location).toString() }
            val nextUrl = nextUrlStr.getOrElse {
                throw NetException("переход по кривому адресу")
            }
            // The resolved target and declaredHosts go to HostRules.parseSafeUri, whose result
            // becomes the next URL.
            val next = HostRules.parseSafeUri(nextUrl, declaredHosts)
            
            // 303 always turns into GET, while 301 and 302 do so only for POST. 307 and 308 keep
            // method and body, e.g. a PUT through a 307 resends its body.
            val dropBody = status == 303 || (status in 301..302 && method == "POST")
            val nextMethod = if (dropBody) "GET" else method
            // A GET never carries a body onward, even when the original GET had one.
            val nextBody = if (nextMethod == "GET") "" else body
            
            // Headers are carried unchanged to the next hop.
            currentRequest = NetRequest(
                method = nextMethod,
                url = next,
                headers = headers,
                body = nextBody
            )
            redirectCount++
        }
        throw NetException("слишком много переходов")
    }
}

/** Starts TLS only on a socket connected to a public address; else closes it and refuses [host] as the check does. */
private class PublicAddressSockets(val tls: SSLSocketFactory, val host: String) : SSLSocketFactory() {
    /**
     * Cipher suite lists come from the wrapped factory.
     */
    override fun getDefaultCipherSuites(): Array<String> = tls.defaultCipherSuites
    override fun getSupportedCipherSuites(): Array<String> = tls.supportedCipherSuites
    /**
     * Layered overload: the already-connected plain socket is checked before TLS is put on top of
     * it.
     */
    override fun createSocket(s: Socket, h: String, port: Int, autoClose: Boolean): Socket = tls.createSocket(checked(s), h, port, autoClose)
    /**
     * These overloads let the wrapped factory connect, then check the result.
     */
    override fun createSocket(h: String, port: Int): Socket = checked(tls.createSocket(h, port))
    override fun createSocket(h: String, port: Int, local: InetAddress, localPort: Int): Socket = checked(tls.createSocket(h, port, local, localPort))
    override fun createSocket(a: InetAddress, port: Int): Socket = checked(tls.createSocket(a, port))
    override fun createSocket(a: InetAddress, port: Int, local: InetAddress, localPort: Int): Socket = checked(tls.createSocket(a, port, local, localPort))

    /**
     * inetAddress is the remote end the socket reached. A non-public one is closed and reported
     * with the same message as the resolution check.
     */
    private fun checked(s: Socket): Socket {
        if (AddressUtil.isPublicAddress(s.inetAddress)) return s
        s.close()
        throw NetException("$host ведёт во внутреннюю сеть — такие адреса закрыты")
    }
}
