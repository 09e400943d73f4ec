// Stands in for the app's own server (none can be had): the HTTP server, its routing helpers and the list of areas.
package su.garrotec.server

import io.javalin.Javalin
import io.javalin.http.Context
import java.io.File
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject

/**
 * One area of the API: registers its routes on the server in [register]. Each area is one file; a new area is
 * added to [Areas.all].
 */
interface Area {
    fun register(server: Server)
}

object Areas {
    /** The areas the server answers, in the order they register. Parts 2 and 3 add theirs here. */
    val all: List<Area> = listOf(Basics, Accounts, Keys, Friends, Profiles, Files, Messages, Media, Docs, Stories, Stickers, Music,
        Channels, Bots, Calls, Trust, Games, MiniApps, Payments, Imap, LinkRelay)
}

/** An answer with success false and [error] (the field the app reads), sent with HTTP [status]. */
class ApiError(val error: String, val status: Int = 200, val code: String? = null) : RuntimeException(error)

fun fail(error: String, status: Int = 200, code: String? = null): Nothing = throw ApiError(error, status, code)

/** A JSON answer with success true and the given fields. */
fun ok(vararg fields: Pair<String, Any?>): JSONObject {
    val o = JSONObject().put("success", true)
    for ((k, v) in fields) o.put(k, v ?: JSONObject.NULL)
    return o
}

fun jsonArray(items: Iterable<Any?>): JSONArray = JSONArray().apply { items.forEach { put(it) } }

/** One request: its JSON [body], the Javalin [ctx], and the caller's account [me] (blank on a public route). */
class Call(val server: Server, val ctx: Context, val body: JSONObject, val me: String, val session: JSONObject?) {
    val store: Store get() = server.store
    val hub: Hub get() = server.hub

    /** The first non-blank string among [keys] of the body, trimmed. */
    fun str(vararg keys: String): String {
        for (k in keys) {
            val v = body.optString(k).trim()
            if (v.isNotEmpty() && v != "null") return v
        }
        return ""
    }

    /** Like [str], failing with "missing_<first key>" when all are blank. */
    fun need(vararg keys: String): String = str(*keys).ifEmpty { fail("missing_${keys.first()}") }

    /** The caller's account row. */
    val user: JSONObject get() = Accounts.users(store)[me] ?: fail("user_gone", 401, "invalid_token")
}

/**
 * The server: Javalin on [port] (0: any free port), state in [store] (under the data folder), sockets in [hub].
 * [route] registers a JSON route: the body is parsed, the bearer token checked unless the route is public, the
 * handler runs under the store's lock, changed tables are saved and the answer is sent as JSON.
 */
class Server(port: Int, dataDir: File) {
    val store = Store(dataDir)
    val hub = Hub()
    val javalin: Javalin = Javalin.create { cfg ->
        cfg.showJavalinBanner = false
        cfg.http.maxRequestSize = 512L * 1024 * 1024
        cfg.jetty.modifyWebSocketServletFactory { it.idleTimeout = Duration.ofHours(1) }
    }
    private val requestedPort = port

    /** The port it listens on, once started. */
    val port: Int get() = javalin.port()

    init {
        javalin.exception(ApiError::class.java) { e, ctx -> answer(ctx, errorJson(e), e.status) }
        javalin.exception(Exception::class.java) { e, ctx ->
            answer(ctx, JSONObject().put("success", false).put("error", "server_error").put("detail", e.toString()), 500)
        }
        javalin.error(404) { ctx ->
            if (ctx.res().contentType?.startsWith("application/json") != true) answer(ctx, JSONObject().put("success", false).put("error", "not_found"), 404)
        }
        javalin.ws("/ws") { ws ->
            ws.onConnect { c ->
                val token = c.header("Authorization").orEmpty().removePrefix("Bearer ").trim()
                val session = synchronized(store) { Accounts.sessionForAccess(store, token) }
                if (session == null) {
                    c.closeSession(4001, "invalid_token")
                } else {
                    c.attribute("pk", session.getString("pk"))
                    hub.opened(session.getString("pk"), c)
                }
            }
            ws.onMessage { c -> c.attribute<String>("pk")?.let { hub.received(it, c.message()) } }
            ws.onClose { c -> c.attribute<String>("pk")?.let { hub.closed(it, c) } }
            ws.onError { c -> c.attribute<String>("pk")?.let { hub.closed(it, c) } }
        }
        Areas.all.forEach { it.register(this) }
    }

    fun start(): Server { javalin.start("0.0.0.0", requestedPort); return this }

    fun stop() { javalin.stop() }

    /** A JSON route for [method] ("POST", "GET", "DELETE") at [path]; see the class comment. */
    fun route(method: String, path: String, public: Boolean = false, handler: Call.() -> JSONObject) {
        val h = io.javalin.http.Handler { ctx ->
            val body = ctx.body().takeIf { it.isNotBlank() }?.let { runCatching { JSONObject(it) }.getOrNull() } ?: JSONObject()
            val reply = synchronized(store) {
                try {
                    val session = if (public) null else authorize(ctx)
                    val call = Call(this, ctx, body, session?.getString("pk").orEmpty(), session)
                    call.handler()
                } finally {
                    store.flush()
                }
            }
            answer(ctx, reply, 200)
        }
        when (method) {
            "GET" -> javalin.get(path, h)
            "DELETE" -> javalin.delete(path, h)
            else -> javalin.post(path, h)
        }
    }

    fun post(path: String, public: Boolean = false, handler: Call.() -> JSONObject) = route("POST", path, public, handler)

    /** The session of the request's bearer token; fails with 401 (code token_expired or invalid_token). */
    fun authorize(ctx: Context): JSONObject {
        val token = ctx.header("Authorization").orEmpty().removePrefix("Bearer ").trim()
        if (token.isEmpty()) fail("authentication required", 401, "invalid_token")
        return Accounts.sessionForAccess(store, token, ctx) ?: fail("invalid_token", 401, "invalid_token")
    }

    private fun errorJson(e: ApiError): JSONObject {
        val o = JSONObject().put("success", false).put("error", e.error)
        e.code?.let { o.put("code", it) }
        return o
    }

    private fun answer(ctx: Context, json: JSONObject, status: Int) {
        ctx.status(status).contentType("application/json; charset=utf-8").result(json.toString())
    }
}
