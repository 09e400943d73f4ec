package su.garrotec

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Request
import okhttp3.WebSocket
import okio.ByteString
import org.json.JSONObject

/**
 * The app's server for the tests: an HTTP server on the loopback address, one for the whole run (the app's
 * network client keeps the first server it was given). It records each request and answers a path with the
 * reply a test put in [replies], else 404.
 */
object LocalServer {
    val requests: MutableList<Pair<String, JSONObject>> = CopyOnWriteArrayList()
    val replies = ConcurrentHashMap<String, () -> JSONObject>()
    /** The raw text of the last request to each path (a multipart upload is not JSON). */
    val texts = ConcurrentHashMap<String, String>()
    /** The raw bytes of the last request to each path (an encrypted upload is not text). */
    val bodies = ConcurrentHashMap<String, ByteArray>()

    /**
     * The server's address, also made the server list the endpoint policy accepts (api.ApiConfig reads it):
     * on each use, since a test class run in another Robolectric sandbox has its own LocalServer.
     */
    val baseUrl: String get() = url.also { System.setProperty("garrotec.servers", it) }

    private val url: String by lazy {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { answer(it) }
        // Each request on its own thread: one slow upload does not hold up the other tests' requests.
        server.executor = java.util.concurrent.Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        server.start()
        "http://127.0.0.1:${server.address.port}"
    }

    /** The body of the last request to [path], or null. */
    fun lastBody(path: String): JSONObject? = synchronized(requests) { requests.lastOrNull { it.first == path }?.second }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val raw = exchange.requestBody.readBytes()
        bodies[path] = raw
        val text = raw.toString(Charsets.UTF_8)
        texts[path] = text
        requests += path to (runCatching { JSONObject(text) }.getOrNull() ?: JSONObject())
        val reply = replies[path]?.invoke()
        val bytes = (reply ?: JSONObject().put("success", false).put("error", "not_found")).toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(if (reply == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

/** A socket that talks to [LocalServer] only in name: the frames a test hands its listener come in as OkHttp's would. */
object LocalSocket : WebSocket {
    override fun request() = Request.Builder().url(LocalServer.baseUrl + "/ws").build()
    override fun queueSize() = 0L
    override fun send(text: String) = true
    override fun send(bytes: ByteString) = true
    override fun close(code: Int, reason: String?) = true
    override fun cancel() {}
}
