// Stands in for the app's own server (none can be had): uploaded files (photos, videos), kept under the data
// folder's files/, signed stream URLs for them (/api/media/sign) and their download with ranges.
package su.garrotec.server

import io.javalin.http.Context
import io.javalin.http.UploadedFile
import java.io.File
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

object Files : Area {
    /** One row per uploaded file: id, owner, kind ("image", "video", ...), filename, mime, size, created_at. */
    fun media(store: Store): Table = store.table("media")

    fun file(store: Store, id: String): File = File(store.filesDir, id)

    /** Keeps [part] as a new file of [owner] of [kind]; its row. Other areas' uploads (audio, documents) use it too. */
    fun save(store: Store, owner: String, kind: String, part: UploadedFile, filename: String = part.filename()): JSONObject {
        val id = Store.newId(16)
        val target = file(store, id)
        part.content().use { input -> target.outputStream().use { input.copyTo(it) } }
        val row = JSONObject().put("id", id).put("owner", owner).put("kind", kind).put("filename", filename)
            .put("mime", part.contentType() ?: "application/octet-stream").put("size", target.length()).put("created_at", Store.now())
        synchronized(store) { media(store).put(id, row); store.flush() }
        return row
    }

    /** The account of the request's bearer token (uploads and downloads run outside the JSON routes). */
    fun caller(server: Server, ctx: Context): String = synchronized(server.store) {
        try { server.authorize(ctx).getString("pk") } finally { server.store.flush() }
    }

    private fun secret(store: Store): ByteArray = synchronized(store) {
        val row = store.table("server").getOrPut("keys")
        if (!row.has("url_secret")) row.put("url_secret", Store.newId(32))
        store.flush()
        row.getString("url_secret").toByteArray()
    }

    fun sign(store: Store, kind: String, id: String, exp: Long): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(secret(store), "HmacSHA256"))
        return Store.hex(mac.doFinal("$kind:$id:$exp".toByteArray()))
    }

    override fun register(server: Server) {
        val store = server.store
        // uploadPhotoMultipart ("image" part) answers image_id; uploadVideoMultipart(Stream) ("video") video_id.
        for ((path, part, kind, idField) in listOf(
            listOf("/api/photo/upload", "image", "image", "image_id"),
            listOf("/api/video/upload", "video", "video", "video_id"),
        )) {
            server.javalin.post(path) { ctx ->
                val me = caller(server, ctx)
                val upload = ctx.uploadedFile(part) ?: fail("missing_$part")
                val row = save(store, me, kind, upload, ctx.formParam("filename") ?: upload.filename())
                ctx.contentType("application/json").result(ok(idField to row.getString("id"), "media_id" to row.getString("id"), "size" to row.getLong("size")).toString())
            }
        }

        // buildSignedStreamUrl: an absolute URL on this server under /api/media/ or /api/video/, with its expiry.
        server.post("/api/media/sign") {
            val id = need("media_id")
            media(store)[id] ?: fail("media_not_found")
            val kind = if (str("kind") == "video") "video" else "media"
            val exp = Store.now() + 3600
            val base = "${ctx.scheme()}://${ctx.host()}"
            ok("url" to "$base/api/$kind/$id?expires=$exp&sig=${sign(store, kind, id, exp)}", "expires_at" to exp)
        }
        server.post("/api/media/info") {
            val row = media(store)[need("media_id")] ?: fail("media_not_found")
            ok("media_id" to row.getString("id"), "kind" to row.optString("kind"), "filename" to row.optString("filename"),
                "mime" to row.optString("mime"), "size" to row.optLong("size"), "created_at" to row.optLong("created_at"))
        }

        for (kind in listOf("media", "video")) {
            server.javalin.get("/api/$kind/{id}") { ctx ->
                val id = ctx.pathParam("id")
                val exp = ctx.queryParam("expires")?.toLongOrNull() ?: 0L
                val signed = exp >= Store.now() && ctx.queryParam("sig") == sign(store, kind, id, exp)
                if (!signed) caller(server, ctx)
                val row = synchronized(store) { media(store)[id] } ?: fail("media_not_found", 404)
                val f = file(store, id)
                if (!f.isFile) fail("media_not_found", 404)
                ctx.header("Content-Disposition", "inline; filename=\"${row.optString("filename").replace("\"", "")}\"")
                ctx.writeSeekableStream(f.inputStream(), row.optString("mime", "application/octet-stream"), f.length())
            }
        }
    }
}
