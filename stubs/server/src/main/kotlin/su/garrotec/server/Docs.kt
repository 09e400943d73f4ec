// Stands in for the app's own server (none can be had): the documents drive (doc/*): uploads, the listing with
// folders, download (whole or by signed URL, with ranges), rename, delete, sharing with a friend, sending to a chat,
// and the drive key envelope. The app encrypts files and their names on the device (enc_meta); both are kept as sent.
package su.garrotec.server

import java.util.Base64
import org.json.JSONArray
import org.json.JSONObject

object Docs : Area {
    /** One row per document: doc_id (its file in the Files area), owner_pk, filename, folder, mime, size, ts, enc_meta, shared_with. */
    fun docs(store: Store): Table = store.table("docs")

    /** Per account: folders (the empty folders it made), envelope (the drive key, sealed by the app). */
    private fun drives(store: Store): Table = store.table("drives")

    private fun canRead(doc: JSONObject, pk: String): Boolean {
        if (doc.optString("owner_pk") == pk) return true
        val shared = doc.optJSONArray("shared_with") ?: return false
        return (0 until shared.length()).any { shared.optString(it) == pk }
    }

    private fun doc(call: Call, mine: Boolean = true): JSONObject {
        val d = docs(call.store)[call.need("doc_id")] ?: fail("doc_not_found")
        if (if (mine) d.optString("owner_pk") != call.me else !canRead(d, call.me)) fail("doc_not_found")
        return d
    }

    /** A folder as the app writes it: "/" or "/a/b", no trailing slash. */
    private fun folder(raw: String): String = "/" + raw.trim().trim('/')

    /** The listing entry of [d] for [pk] (DriveDocuments.parseListing reads these). */
    private fun entry(d: JSONObject, pk: String): JSONObject = JSONObject(d.toString())
        .put("is_mine", d.optString("owner_pk") == pk)
        .apply { if (d.optString("owner_pk") != pk) put("shared_with", JSONArray()) }

    override fun register(server: Server) {
        val store = server.store

        // uploadDocument(Stream): form fields filename, folder, enc_meta and the "file" part; the app reads doc_id.
        server.javalin.post("/api/doc/upload") { ctx ->
            val me = Files.caller(server, ctx)
            val upload = ctx.uploadedFile("file") ?: fail("missing_file")
            val name = ctx.formParam("filename")?.takeIf { it.isNotBlank() } ?: upload.filename()
            val file = Files.save(store, me, "document", upload, name)
            val row = JSONObject().put("doc_id", file.getString("id")).put("owner_pk", me).put("filename", name)
                .put("folder", folder(ctx.formParam("folder") ?: "/")).put("mime", file.optString("mime"))
                .put("size", file.getLong("size")).put("ts", Store.now().toDouble()).put("shared_with", JSONArray())
            ctx.formParam("enc_meta")?.takeIf { it.isNotEmpty() }?.let { row.put("enc_meta", it) }
            synchronized(store) { docs(store).put(row.getString("doc_id"), row); store.flush() }
            ctx.contentType("application/json").result(ok("doc_id" to row.getString("doc_id"), "filename" to name, "size" to row.getLong("size")).toString())
        }

        // Mine and those shared with me, newest first; folders: mine (empty ones included).
        server.post("/api/doc/list") {
            val only = str("folder").takeIf { it.isNotEmpty() }?.let { folder(it) }
            val list = docs(store).values().filter { canRead(it, me) }
                .filter { only == null || it.optString("folder") == only }
                .sortedByDescending { it.optDouble("ts") }.map { entry(it, me) }
            val folders = LinkedHashSet<String>()
            drives(store)[me]?.optJSONArray("folders")?.let { a -> for (i in 0 until a.length()) folders += a.getString(i) }
            docs(store).values().filter { it.optString("owner_pk") == me }.forEach { folders += it.optString("folder", "/") }
            ok("docs" to jsonArray(list), "folders" to jsonArray(folders))
        }

        server.post("/api/doc/folder/create") {
            val f = need("folder")
            val row = drives(store).getOrPut(me)
            val list = row.optJSONArray("folders") ?: JSONArray().also { row.put("folders", it) }
            if ((0 until list.length()).none { list.getString(it) == f }) list.put(f)
            drives(store).changed()
            ok("folder" to f)
        }
        server.post("/api/doc/folder/delete") {
            val f = need("folder")
            if (docs(store).values().any { it.optString("owner_pk") == me && it.optString("folder") == folder(f) }) fail("folder_not_empty")
            drives(store)[me]?.optJSONArray("folders")?.let { a -> for (i in a.length() - 1 downTo 0) if (a.getString(i) == f) a.remove(i) }
            drives(store).changed()
            ok()
        }

        // With enc_meta the name and folder are sealed in it; the plain ones are then dropped.
        server.post("/api/doc/rename") {
            val d = doc(this)
            val meta = str("enc_meta")
            if (meta.isNotEmpty()) d.put("enc_meta", meta).put("filename", "document.enc").put("folder", "/")
            str("filename").takeIf { it.isNotEmpty() }?.let { d.put("filename", it) }
            str("folder").takeIf { it.isNotEmpty() }?.let { d.put("folder", folder(it)) }
            docs(store).changed()
            ok("doc_id" to d.getString("doc_id"))
        }

        server.post("/api/doc/delete") {
            val d = doc(this)
            docs(store).remove(d.getString("doc_id"))
            Files.media(store).remove(d.getString("doc_id")); Files.file(store, d.getString("doc_id")).delete()
            ok("doc_id" to d.getString("doc_id"))
        }

        server.post("/api/doc/share") {
            val d = doc(this)
            val peer = need("peer_pk")
            Accounts.user(store, peer) ?: fail("user_not_found")
            val shared = d.optJSONArray("shared_with") ?: JSONArray().also { d.put("shared_with", it) }
            for (i in shared.length() - 1 downTo 0) if (shared.getString(i) == peer) shared.remove(i)
            if (!body.optBoolean("revoke")) shared.put(peer)
            docs(store).changed()
            hub.send(peer, JSONObject().put("type", "doc_shared").put("from", me).put("doc_id", d.getString("doc_id")).put("revoked", body.optBoolean("revoke")))
            ok("shared_with" to shared)
        }

        // A document sent to a chat: the peer may read it, and the chat gets a message naming it.
        server.post("/api/doc/send") {
            val d = doc(this)
            val peer = need("friend_key")
            val shared = d.optJSONArray("shared_with") ?: JSONArray().also { d.put("shared_with", it) }
            if ((0 until shared.length()).none { shared.getString(it) == peer }) shared.put(peer)
            docs(store).changed()
            val msg = Messages.deliver(this, peer, JSONObject().put("text", body.optString("caption")).put("doc_id", d.getString("doc_id"))
                .put("doc_filename", d.optString("filename")).put("doc_size", d.optLong("size")).put("doc_mime", d.optString("mime")))
            ok("message_id" to msg.getString("id"))
        }

        // The whole file in the answer (GarrotecViewModelDownloadDocumentClosure reads data_b64 and filename).
        server.post("/api/doc/download") {
            val d = doc(this, mine = false)
            val f = Files.file(store, d.getString("doc_id"))
            if (!f.isFile) fail("doc_not_found")
            ok("doc_id" to d.getString("doc_id"), "filename" to d.optString("filename"), "mime" to d.optString("mime"),
                "size" to f.length(), "data_b64" to Base64.getEncoder().encodeToString(f.readBytes()))
        }

        // docStreamUrl: a path on this server, signed for an hour.
        server.post("/api/doc/sign") {
            val d = doc(this, mine = false)
            val exp = Store.now() + 3600
            val id = d.getString("doc_id")
            ok("url" to "/api/doc/$id?expires=$exp&sig=${Files.sign(store, "doc", id, exp)}", "expires_at" to exp)
        }
        server.javalin.get("/api/doc/{id}") { ctx ->
            val id = ctx.pathParam("id")
            val exp = ctx.queryParam("expires")?.toLongOrNull() ?: 0L
            val signed = exp >= Store.now() && ctx.queryParam("sig") == Files.sign(store, "doc", id, exp)
            val d = synchronized(store) { docs(store)[id] } ?: fail("doc_not_found", 404)
            if (!signed && !canRead(d, Files.caller(server, ctx))) fail("doc_not_found", 404)
            val f = Files.file(store, id)
            if (!f.isFile) fail("doc_not_found", 404)
            val name = d.optString("filename").replace("\"", "")
            ctx.header("Content-Disposition", "attachment; filename=\"$name\"").header("X-Filename", name)
            ctx.writeSeekableStream(f.inputStream(), d.optString("mime", "application/octet-stream"), f.length())
        }

        // DriveKeyStore: the drive key, sealed by the app; put with if_absent keeps the first one and answers it.
        server.post("/api/doc/drivekey/get") { ok("envelope" to (drives(store)[me]?.optString("envelope") ?: "")) }
        server.post("/api/doc/drivekey/put") {
            val row = drives(store).getOrPut(me)
            val old = row.optString("envelope")
            if (body.optBoolean("if_absent") && old.isNotEmpty()) return@post ok("stored" to false, "envelope" to old)
            row.put("envelope", need("envelope")); drives(store).changed()
            ok("stored" to true, "envelope" to row.getString("envelope"))
        }
    }
}
