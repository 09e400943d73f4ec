// Stands in for the app's own server (none can be had): stories (story/*): post, append, the list friends see, views,
// sealed viewer receipts and reactions, delete, and the audience an encrypted story's key is wrapped for. The story
// text and media are end-to-end encrypted by the app with a story key; the server keeps each member's wrapped key.
package su.garrotec.server

import org.json.JSONArray
import org.json.JSONObject

object Stories : Area {
    /** One row per story: story_id, author_pk, the fields posted, ts, expires_at, keys (by member), viewers, receipts, reactions. */
    fun stories(store: Store): Table = store.table("stories")

    /** Posted fields kept as sent. */
    private val KEPT = listOf("text", "image_id", "video_id", "media_items", "link_url", "emoji", "e2ee_enabled", "e2ee_scope_id",
        "e2ee_version", "media_e2ee", "group_media_format_version", "audience_mode")

    private fun live(store: Store): List<JSONObject> {
        val now = Store.now()
        stories(store).values().filter { it.optLong("expires_at") in 1..now }.forEach { stories(store).remove(it.getString("story_id")) }
        return stories(store).values()
    }

    /** Whether [pk] sees [s]: its author; for an encrypted story, those it holds a key for; else the author's friends. */
    private fun sees(store: Store, s: JSONObject, pk: String): Boolean {
        val author = s.getString("author_pk")
        if (author == pk) return true
        if (Friends.blocked(store, author, pk)) return false
        return if (s.optBoolean("e2ee_enabled")) s.optJSONObject("keys")?.has(pk) == true else Friends.areFriends(store, author, pk)
    }

    private fun story(call: Call, mine: Boolean): JSONObject {
        val s = live(call.store).firstOrNull { it.getString("story_id") == call.need("story_id") } ?: fail("story_not_found")
        if (if (mine) s.getString("author_pk") != call.me else !sees(call.store, s, call.me)) fail("story_not_found")
        return s
    }

    /** The entry of [s] for [pk] (GarrotecViewModelLoadStoriesClosure reads these), with [pk]'s own wrapped key. */
    private fun entry(store: Store, s: JSONObject, pk: String): JSONObject {
        val o = JSONObject()
        for (k in KEPT) if (s.has(k)) o.put(k, s.get(k))
        val author = s.getString("author_pk")
        val viewers = s.optJSONObject("viewers") ?: JSONObject()
        o.put("story_id", s.getString("story_id")).put("author_pk", author)
            .put("author_name", Accounts.user(store, author)?.optString("username").orEmpty())
            .put("ts", s.optLong("ts")).put("expires_at", s.optLong("expires_at")).put("is_mine", author == pk)
            .put("view_count", viewers.length()).put("viewed_by_me", viewers.has(pk))
        if (s.optBoolean("e2ee_enabled")) {
            o.put("e2ee_key_version", s.optInt("e2ee_version"))
            val key = s.optJSONObject("keys")?.optJSONObject(pk)
            if (key == null) o.put("e2ee_pending", true)
            else o.put("e2ee_wrapped_key", key.optString("wrapped_key")).put("e2ee_signature", key.optString("signature"))
                .put("e2ee_issuer_pk", key.optString("issuer_pk")).put("e2ee_issuer_crypto_pubkey", key.optString("issuer_crypto_pubkey"))
        }
        return o
    }

    override fun register(server: Server) {
        val store = server.store

        // postStory; an encrypted story carries e2ee_keys [{user_pk, wrapped_key, signature, issuer_pk, issuer_crypto_pubkey}].
        server.post("/api/story/post") {
            val id = Store.newId(12)
            val now = Store.now()
            val ttl = body.optLong("ttl_seconds", 86400).coerceIn(60, 7 * 86400)
            val s = JSONObject().put("story_id", id).put("author_pk", me).put("ts", now).put("expires_at", now + ttl)
                .put("viewers", JSONObject()).put("receipts", JSONObject()).put("reactions", JSONObject())
            for (k in KEPT) if (body.has(k)) s.put(k, body.get(k))
            val keys = JSONObject()
            body.optJSONArray("e2ee_keys")?.let { a -> for (i in 0 until a.length()) a.optJSONObject(i)?.let { keys.put(it.optString("user_pk"), it) } }
            s.put("keys", keys)
            stories(store).put(id, s)
            val audience = if (s.optBoolean("e2ee_enabled")) keys.keys().asSequence().toList() else Friends.friendKeys(store, me)
            hub.sendAll(audience.filter { it != me }, JSONObject().put("type", "new_story").put("from", me).put("story_id", id))
            ok("story_id" to id, "expires_at" to s.getLong("expires_at"))
        }

        // appendStory: the new sealed text replaces the old, the media items are added after those there.
        server.post("/api/story/append") {
            val s = story(this, mine = true)
            s.put("text", body.optString("text"))
            val items = s.optJSONArray("media_items") ?: JSONArray().also { s.put("media_items", it) }
            body.optJSONArray("media_items")?.let { a -> for (i in 0 until a.length()) items.put(a.get(i)) }
            if (body.has("group_media_format_version")) s.put("group_media_format_version", body.optInt("group_media_format_version"))
            if (items.length() > 0) s.put("media_e2ee", true)
            stories(store).changed()
            ok("story_id" to s.getString("story_id"))
        }

        server.post("/api/story/list") {
            val list = live(store).filter { sees(store, it, me) }.sortedByDescending { it.optLong("ts") }.map { entry(store, it, me) }
            ok("stories" to jsonArray(list))
        }

        server.post("/api/story/view") {
            val s = story(this, mine = false)
            if (s.getString("author_pk") != me) { s.getJSONObject("viewers").put(me, Store.now()); stories(store).changed() }
            ok("view_count" to s.getJSONObject("viewers").length())
        }

        // Receipts and reactions are blobs sealed for the author; one per viewer, the last one kept.
        for (kind in listOf("receipt", "reactions")) {
            val field = if (kind == "receipt") "receipts" else "reactions"
            server.post(if (kind == "receipt") "/api/story/receipt" else "/api/story/react") {
                val s = story(this, mine = false)
                s.getJSONObject(field).put(me, JSONObject().put("blob", need("blob")).put("ts", Store.now()))
                stories(store).changed()
                ok()
            }
            server.post("/api/story/$field") {
                val s = story(this, mine = true)
                val by = s.getJSONObject(field)
                ok(field to jsonArray(by.keys().asSequence().map { pk -> JSONObject(by.getJSONObject(pk).toString()).put("viewer_pk", pk) }.toList()))
            }
        }

        server.post("/api/story/delete") {
            val s = story(this, mine = true)
            stories(store).remove(s.getString("story_id"))
            ok("story_id" to s.getString("story_id"))
        }

        // Whom an encrypted story's key is wrapped for: the friends with a published crypto key.
        server.post("/api/story/e2ee/audience") {
            val members = Friends.friendKeys(store, me).mapNotNull { pk ->
                val u = Accounts.user(store, pk) ?: return@mapNotNull null
                if (Friends.blocked(store, me, pk) || u.optString("crypto_pubkey").isEmpty()) null
                else JSONObject().put("user_pk", pk).put("crypto_pubkey", u.optString("crypto_pubkey")).put("username", u.optString("username"))
            }
            ok("members" to jsonArray(members), "group_media_padding_v2" to false)
        }
    }
}
