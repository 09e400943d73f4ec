// Stands in for the app's own server (none can be had): each account's own stickers (sticker/*: save, list, delete)
// and the catalogs the app fetches (sticker packs, animated emoji, chat effects) with their files. The catalogs are
// files the server is given in its data folder (catalog/<name>.json, the files they name under catalog/files/); with
// none given a catalog is empty.
package su.garrotec.server

import java.io.File
import org.json.JSONArray
import org.json.JSONObject

object Stickers : Area {
    /** One row per saved sticker: sticker_id, owner, name, data (a PNG in Base64, as the app sends it), mime, created_at. */
    fun stickers(store: Store): Table = store.table("stickers")

    /** The PNG of [owner]'s saved sticker [id], for a chat message that names it without its data; "" when none. */
    fun dataFor(store: Store, owner: String, id: String): String =
        stickers(store)[id]?.takeIf { it.optString("owner") == owner }?.optString("data").orEmpty()

    /** The catalog [name] from the data folder, with success; empty lists when it was not given. */
    fun catalog(store: Store, name: String, vararg lists: String): JSONObject {
        val f = File(File(store.dir, "catalog"), "$name.json")
        val o = if (f.isFile) JSONObject(f.readText()) else JSONObject()
        for (l in lists) if (!o.has(l)) o.put(l, JSONArray())
        return o.put("success", true)
    }

    override fun register(server: Server) {
        val store = server.store

        server.post("/api/sticker/save") {
            val data = need("data")
            val bytes = runCatching { java.util.Base64.getDecoder().decode(data) }.getOrNull() ?: fail("bad_data")
            if (bytes.size > 1024 * 1024) fail("too_large")
            val id = Store.newId(12)
            stickers(store).put(id, JSONObject().put("sticker_id", id).put("owner", me).put("name", str("name"))
                .put("data", data).put("mime", "image/png").put("created_at", Store.now()))
            ok("sticker_id" to id)
        }
        server.post("/api/sticker/list") {
            val mine = stickers(store).values().filter { it.optString("owner") == me }.sortedBy { it.optLong("created_at") }
                .map { JSONObject(it.toString()).apply { remove("owner") } }
            ok("stickers" to jsonArray(mine))
        }
        server.post("/api/sticker/delete") {
            val id = need("sticker_id")
            if (stickers(store)[id]?.optString("owner") != me) fail("sticker_not_found")
            stickers(store).remove(id)
            ok("sticker_id" to id)
        }

        // EffectCatalog (chat and music) reads items; StickerCatalogFetcher reads packs [{id, title, author}] and stickers [{id, pack, path, sha256, ...}].
        server.route("GET", "/api/stickers/catalog", public = true) { catalog(store, "stickers", "packs", "stickers") }
        server.route("GET", "/api/emoji/catalog", public = true) { catalog(store, "emoji", "items") }
        server.route("GET", "/api/chat/effects/catalog", public = true) { catalog(store, "chat_effects", "items") }

        // The files the catalogs name by path (fetchStickerPackBytes, fetchAnimatedEmojiBytes, ...).
        server.javalin.get("/api/catalog/files/{name}") { ctx ->
            val name = ctx.pathParam("name")
            if (!Regex("^[A-Za-z0-9._-]+$").matches(name) || name.startsWith(".")) fail("not_found", 404)
            val f = File(File(File(store.dir, "catalog"), "files"), name)
            if (!f.isFile) fail("not_found", 404)
            ctx.writeSeekableStream(f.inputStream(), "application/octet-stream", f.length())
        }
    }
}
