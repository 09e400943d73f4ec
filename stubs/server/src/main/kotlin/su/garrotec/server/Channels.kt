// Stands in for the app's own server (none can be had): channels (create, list, join by invite code, settings and
// colour, admins, avatars and covers, E2EE keys wrapped per subscriber), their posts (likes, reactions, comments) and
// their discussion rooms (channel/group*: create, join, send, messages, polls, bots).
package su.garrotec.server

import org.json.JSONArray
import org.json.JSONObject

object Channels : Area {
    fun channels(store: Store): Table = store.table("channels")
    private fun posts(store: Store) = store.table("channel_posts")
    private fun comments(store: Store) = store.table("channel_comments")
    /** Wrapped channel keys: "<channel>|<version>|<user>" -> {wrapped_key, signature, issuer_pk, issuer_crypto_pubkey}. */
    private fun keys(store: Store) = store.table("channel_keys")
    fun groups(store: Store): Table = store.table("channel_groups")
    private fun roomMessages(store: Store) = store.table("channel_group_messages")

    /** The next number of the counter [name] (kept in the "counters" table). */
    fun nextNumber(store: Store, name: String): Long {
        val row = store.table("counters").getOrPut(name)
        val n = row.optLong("n") + 1
        row.put("n", n); store.table("counters").changed()
        return n
    }

    private fun members(ch: JSONObject): JSONObject = ch.optJSONObject("members") ?: JSONObject().also { ch.put("members", it) }

    fun role(ch: JSONObject, pk: String): String = members(ch).optJSONObject(pk)?.optString("role").orEmpty()

    private fun canManage(ch: JSONObject, pk: String) = role(ch, pk) == "owner" || role(ch, pk) == "admin"

    private fun Call.channel(): JSONObject = channels(store)[need("channel_id")] ?: fail("channel_not_found", 404)

    private fun Call.memberChannel(): JSONObject = channel().also { if (role(it, me).isEmpty()) fail("not_subscribed", 403) }

    private fun Call.managedChannel(): JSONObject = channel().also { if (!canManage(it, me)) fail("forbidden", 403) }

    /** The code after the last "/" of a pasted link (garrotec://channel/<code>, https://.../<code>). */
    private fun code(raw: String): String = raw.trim().trimEnd('/').substringAfterLast('/').substringAfterLast('=').trim()

    /** The channel as ChannelListParsing.parseChannel reads it, seen by [pk]. */
    fun channelJson(ch: JSONObject, pk: String): JSONObject {
        val m = members(ch)
        val role = role(ch, pk)
        return JSONObject().put("channel_id", ch.getString("channel_id")).put("title", ch.optString("title"))
            .put("description", ch.optString("description")).put("owner_pk", ch.optString("owner_pk"))
            .put("subscribers_count", m.length()).put("invite_code", if (role.isEmpty()) "" else ch.optString("invite_code"))
            .put("role", role).put("is_subscribed", role.isNotEmpty()).put("created_at", ch.optLong("created_at").toString())
            .put("comments_enabled", ch.optBoolean("comments_enabled", true)).put("reactions_enabled", ch.optBoolean("reactions_enabled", true))
            .put("posts_only_owner", ch.optBoolean("posts_only_owner", true)).put("accent_hue", ch.optInt("accent_hue", 265))
            .put("avatars", ch.optJSONArray("avatars") ?: JSONArray()).put("e2ee_enabled", ch.optBoolean("e2ee_enabled"))
            .put("e2ee_key_version", ch.optInt("e2ee_key_version")).put("downloads_enabled", ch.optBoolean("downloads_enabled", true))
            .put("category", ch.optString("category")).put("last_post_at", ch.optDouble("last_post_at", 0.0))
    }

    private fun postJson(store: Store, p: JSONObject, pk: String): JSONObject {
        val likes = p.optJSONObject("likes") ?: JSONObject()
        val reactions = p.optJSONObject("reactions") ?: JSONObject()
        val counts = JSONObject()
        for (who in reactions.keys()) { val e = reactions.getString(who); counts.put(e, counts.optInt(e) + 1) }
        val id = p.getString("post_id")
        return JSONObject(p.toString()).apply { remove("likes") }.put("likes_count", likes.length()).put("liked_by_me", likes.has(pk))
            .put("reactions", counts).put("my_reaction", reactions.optString(pk))
            .put("comments_count", comments(store).values().count { it.optString("post_id") == id })
    }

    private fun username(store: Store, pk: String) = Accounts.users(store)[pk]?.optString("username").orEmpty()

    private fun managers(ch: JSONObject): List<String> = members(ch).keys().asSequence().filter { canManage(ch, it) }.toList()

    override fun register(server: Server) {
        server.post("/api/channel/create") {
            val title = need("title").take(128)
            val id = Store.newId(8)
            val now = Store.now()
            val ch = JSONObject().put("channel_id", id).put("title", title).put("description", str("description").take(2000))
                .put("owner_pk", me).put("invite_code", Store.newId(6)).put("created_at", now)
                .put("accent_hue", body.optInt("accent_hue", 265)).put("avatars", JSONArray())
                .put("members", JSONObject().put(me, JSONObject().put("role", "owner").put("joined_at", now)))
            channels(store).put(id, ch)
            ok("channel_id" to id, "invite_code" to ch.getString("invite_code"), "channel" to channelJson(ch, me))
        }
        server.post("/api/channel/list") {
            val list = channels(store).values().filter { role(it, me).isNotEmpty() }
                .sortedByDescending { maxOf(it.optDouble("last_post_at", 0.0), it.optLong("created_at").toDouble()) }
                .map { channelJson(it, me) }
            ok("channels" to jsonArray(list))
        }
        server.post("/api/channel/info") {
            val ch = channel()
            val inRoom = groups(store).values().any { it.optString("channel_id") == ch.getString("channel_id") && it.optJSONObject("members")?.has(me) == true }
            if (role(ch, me).isEmpty() && !inRoom) fail("not_subscribed", 403)
            ok("channel" to channelJson(ch, me))
        }
        server.post("/api/channel/join") {
            val code = code(need("invite_code"))
            val ch = channels(store).values().firstOrNull { it.optString("invite_code") == code }
                ?: groups(store).values().firstOrNull { it.optString("invite_code") == code }?.let { channels(store)[it.optString("channel_id")] }
                ?: fail("invalid_invite")
            val joined = role(ch, me).isEmpty()
            if (joined) {
                members(ch).put(me, JSONObject().put("role", "subscriber").put("joined_at", Store.now()))
                channels(store).changed()
                val event = JSONObject().put("type", "channel_subscriber_joined").put("channel_id", ch.getString("channel_id"))
                    .put("channel_title", ch.optString("title")).put("user_pk", me).put("username", user.optString("username"))
                    .put("subscribers_count", members(ch).length())
                hub.sendAll(managers(ch), event)
                val events = ch.optJSONArray("events") ?: JSONArray().also { ch.put("events", it) }
                events.put(JSONObject(event.toString()).put("ts", Store.now()))
            }
            ok("joined" to joined, "channel_id" to ch.getString("channel_id"), "title" to ch.optString("title"),
                "e2ee_enabled" to ch.optBoolean("e2ee_enabled"), "e2ee_key_version" to ch.optInt("e2ee_key_version"))
        }
        server.post("/api/channel/leave") {
            val ch = memberChannel()
            if (role(ch, me) == "owner") fail("owner_cannot_leave")
            members(ch).remove(me); channels(store).changed()
            ok()
        }
        server.post("/api/channel/delete") {
            val ch = channel()
            if (role(ch, me) != "owner") fail("forbidden", 403)
            val id = ch.getString("channel_id")
            channels(store).remove(id)
            posts(store).values().filter { it.optString("channel_id") == id }.forEach { posts(store).remove(it.getString("post_id")) }
            groups(store).values().filter { it.optString("channel_id") == id }.forEach { groups(store).remove(it.getString("group_id")) }
            ok()
        }
        val settings: Call.() -> JSONObject = {
            val ch = managedChannel()
            if (body.has("title")) ch.put("title", need("title").take(128))
            if (body.has("description")) ch.put("description", str("description").take(2000))
            for (flag in listOf("comments_enabled", "reactions_enabled", "posts_only_owner", "downloads_enabled")) {
                if (body.has(flag)) ch.put(flag, body.optBoolean(flag))
            }
            if (body.has("category")) ch.put("category", str("category"))
            channels(store).changed()
            ok("channel" to channelJson(ch, me))
        }
        server.post("/api/channel/update", handler = settings)
        server.post("/api/channel/settings", handler = settings)
        server.post("/api/channel/set_color") {
            val ch = managedChannel()
            ch.put("accent_hue", body.optInt("accent_hue", 265).mod(360)); channels(store).changed()
            ok("accent_hue" to ch.getInt("accent_hue"))
        }
        server.post("/api/channel/admins") {
            val ch = memberChannel()
            val m = members(ch)
            val list = m.keys().asSequence().map { pk ->
                JSONObject().put("user_pk", pk).put("username", username(store, pk)).put("role", m.getJSONObject(pk).optString("role"))
                    .put("joined_at", m.getJSONObject(pk).optDouble("joined_at", 0.0))
            }.toList()
            ok("members" to jsonArray(list))
        }
        server.post("/api/channel/admin/set") {
            val ch = channel()
            if (role(ch, me) != "owner") fail("forbidden", 403)
            val pk = need("user_pk")
            val row = members(ch).optJSONObject(pk) ?: fail("not_subscribed")
            if (row.optString("role") == "owner") fail("cannot_change_owner")
            row.put("role", if (str("role") == "admin") "admin" else "subscriber"); channels(store).changed()
            ok("role" to row.getString("role"))
        }
        server.post("/api/channel/avatars") { ok("avatars" to (memberChannel().optJSONArray("avatars") ?: JSONArray())) }
        server.post("/api/channel/avatar/add") {
            val ch = managedChannel()
            val list = listOf(need("media_id")) + (ch.optJSONArray("avatars")?.let { a -> (0 until a.length()).map { a.getString(it) } }.orEmpty())
            ch.put("avatars", jsonArray(list.distinct().take(10))); channels(store).changed()
            ok("avatars" to ch.getJSONArray("avatars"))
        }
        server.post("/api/channel/avatar/delete") {
            val ch = managedChannel()
            val gone = need("media_id")
            val a = ch.optJSONArray("avatars") ?: JSONArray()
            ch.put("avatars", jsonArray((0 until a.length()).map { a.getString(it) }.filter { it != gone })); channels(store).changed()
            ok("avatars" to ch.getJSONArray("avatars"))
        }
        server.post("/api/channel/cover/set") {
            val ch = managedChannel()
            ch.put("cover", str("media_id")); channels(store).changed()
            ok("cover_url" to ch.getString("cover"))
        }
        server.post("/api/channel/covers") {
            val ids = body.optJSONArray("channel_ids") ?: JSONArray()
            val covers = JSONObject()
            for (i in 0 until minOf(ids.length(), 100)) {
                val ch = channels(store)[ids.optString(i)] ?: continue
                if (role(ch, me).isNotEmpty() && ch.optString("cover").isNotEmpty()) covers.put(ch.getString("channel_id"), ch.getString("cover"))
            }
            ok("covers" to covers)
        }
        server.post("/api/channel/events") {
            val limit = body.optInt("limit", 40).coerceIn(1, 100)
            val list = channels(store).values().filter { canManage(it, me) }.flatMap { ch ->
                ch.optJSONArray("events")?.let { a -> (0 until a.length()).map { a.getJSONObject(it) } }.orEmpty()
            }.sortedByDescending { it.optLong("ts") }.take(limit)
            ok("events" to jsonArray(list))
        }
        registerPosts(server)
        registerKeys(server)
        registerRooms(server)
    }

    private fun registerPosts(server: Server) {
        server.post("/api/channel/post") {
            val ch = memberChannel()
            if (ch.optBoolean("posts_only_owner", true) && !canManage(ch, me)) fail("forbidden", 403)
            val text = str("text")
            val media = listOf("image_id", "video_id", "file_id").map { str(it) }
            if (text.isEmpty() && media.all { it.isEmpty() }) fail("empty_post")
            val id = Store.newId(8)
            val seq = ch.optInt("seq") + 1
            val now = System.currentTimeMillis() / 1000.0
            ch.put("seq", seq).put("last_post_at", now); channels(store).changed()
            val post = JSONObject().put("post_id", id).put("channel_id", ch.getString("channel_id")).put("author_pk", me)
                .put("text", text).put("meta", str("meta")).put("e2ee_version", body.optInt("e2ee_version"))
                .put("media_e2ee", body.optBoolean("media_e2ee")).put("image_id", media[0]).put("video_id", media[1])
                .put("file_id", media[2]).put("cover_id", str("cover_id")).put("no_download", body.optBoolean("no_download"))
                .put("seq", seq).put("created_at", now).put("likes", JSONObject()).put("reactions", JSONObject())
            if (body.has("group_media_format_version")) post.put("group_media_format_version", body.optInt("group_media_format_version"))
            posts(store).put(id, post)
            hub.sendAll(members(ch).keys().asSequence().filter { it != me }.toList(),
                JSONObject().put("type", "channel_post").put("channel_id", ch.getString("channel_id")).put("channel_title", ch.optString("title")).put("post_id", id).put("seq", seq))
            ok("post_id" to id, "seq" to seq, "created_at" to now)
        }
        server.post("/api/channel/posts") {
            val ch = memberChannel()
            val before = body.optInt("before_seq", 0)
            val list = posts(store).values().filter { it.optString("channel_id") == ch.getString("channel_id") && (before <= 0 || it.optInt("seq") < before) }
                .sortedByDescending { it.optInt("seq") }.take(50).map { postJson(store, it, me) }
            ok("posts" to jsonArray(list), "channel" to channelJson(ch, me))
        }
        fun Call.postOf(): Pair<JSONObject, JSONObject> {
            val p = posts(store)[need("post_id")] ?: fail("post_not_found", 404)
            val ch = channels(store)[p.optString("channel_id")] ?: fail("channel_not_found", 404)
            if (role(ch, me).isEmpty()) fail("not_subscribed", 403)
            return p to ch
        }
        server.post("/api/channel/post/delete") {
            val (p, ch) = postOf()
            if (p.optString("author_pk") != me && !canManage(ch, me)) fail("forbidden", 403)
            posts(store).remove(p.getString("post_id"))
            comments(store).values().filter { it.optString("post_id") == p.getString("post_id") }.forEach { comments(store).remove(it.getString("comment_id")) }
            ok()
        }
        server.post("/api/channel/post/like") {
            val (p, _) = postOf()
            val likes = p.optJSONObject("likes") ?: JSONObject().also { p.put("likes", it) }
            val liked = if (likes.has(me)) { likes.remove(me); false } else { likes.put(me, Store.now()); true }
            posts(store).changed()
            ok("liked" to liked, "likes_count" to likes.length())
        }
        server.post("/api/channel/post/react") {
            val (p, ch) = postOf()
            if (!ch.optBoolean("reactions_enabled", true)) fail("reactions_disabled")
            val r = p.optJSONObject("reactions") ?: JSONObject().also { p.put("reactions", it) }
            val emoji = str("emoji")
            if (emoji.isEmpty() || r.optString(me) == emoji) r.remove(me) else r.put(me, emoji)
            posts(store).changed()
            val j = postJson(store, p, me)
            ok("reactions" to j.getJSONObject("reactions"), "my_reaction" to j.getString("my_reaction"))
        }
        server.post("/api/channel/post/comment") {
            val (p, ch) = postOf()
            if (!ch.optBoolean("comments_enabled", true)) fail("comments_disabled")
            val id = Store.newId(8)
            comments(store).put(id, JSONObject().put("comment_id", id).put("post_id", p.getString("post_id")).put("author_pk", me)
                .put("text", need("text").take(8000)).put("e2ee_version", body.optInt("e2ee_version")).put("created_at", Store.now().toString())
                .put("reactions", JSONObject()))
            ok("comment_id" to id)
        }
        server.post("/api/channel/post/comments") {
            val (p, _) = postOf()
            val list = comments(store).values().filter { it.optString("post_id") == p.getString("post_id") }.sortedBy { it.optString("created_at").toLongOrNull() ?: 0L }
                .map { c ->
                    val r = c.optJSONObject("reactions") ?: JSONObject()
                    val counts = JSONObject()
                    for (who in r.keys()) { val e = r.getString(who); counts.put(e, counts.optInt(e) + 1) }
                    JSONObject(c.toString()).put("author_name", username(store, c.optString("author_pk"))).put("reactions", counts).put("my_reaction", r.optString(me))
                }
            ok("comments" to jsonArray(list))
        }
        server.post("/api/channel/post/comment/react") {
            val c = comments(store)[need("comment_id")] ?: fail("comment_not_found", 404)
            val p = posts(store)[c.optString("post_id")] ?: fail("post_not_found", 404)
            if (role(channels(store)[p.optString("channel_id")] ?: fail("channel_not_found"), me).isEmpty()) fail("not_subscribed", 403)
            val r = c.optJSONObject("reactions") ?: JSONObject().also { c.put("reactions", it) }
            val emoji = str("emoji")
            if (emoji.isEmpty() || r.optString(me) == emoji) r.remove(me) else r.put(me, emoji)
            comments(store).changed()
            ok("my_reaction" to r.optString(me))
        }
    }

    /** Channel keys: the owner wraps each version's key for every subscriber; the server only keeps them. */
    private fun registerKeys(server: Server) {
        server.post("/api/channel/e2ee/keys/put") {
            val ch = managedChannel()
            val version = body.optInt("key_version")
            val current = ch.optInt("e2ee_key_version")
            if (version <= 0) fail("bad_key_version")
            if (body.optBoolean("rotate")) { if (version <= current) fail("stale_key_version") } else if (version != current) fail("stale_key_version")
            val list = body.optJSONArray("keys") ?: JSONArray()
            var stored = 0
            for (i in 0 until list.length()) {
                val k = list.optJSONObject(i) ?: continue
                val pk = k.optString("user_pk")
                if (pk.isEmpty() || role(ch, pk).isEmpty() || k.optString("wrapped_key").isEmpty()) continue
                keys(store).put("${ch.getString("channel_id")}|$version|$pk", JSONObject().put("key_version", version)
                    .put("wrapped_key", k.optString("wrapped_key")).put("signature", k.optString("signature"))
                    .put("issuer_pk", me).put("issuer_crypto_pubkey", k.optString("issuer_crypto_pubkey")))
                stored++
            }
            if (version != current) { ch.put("e2ee_enabled", true).put("e2ee_key_version", version); channels(store).changed() }
            ok("stored" to stored, "key_version" to version)
        }
        server.post("/api/channel/e2ee/key/get") {
            val ch = memberChannel()
            val key = keys(store)["${ch.getString("channel_id")}|${ch.optInt("e2ee_key_version")}|$me"] ?: fail("key_not_found")
            ok("key" to key)
        }
        server.post("/api/channel/e2ee/key/request") {
            val ch = memberChannel()
            hub.sendAll(managers(ch), JSONObject().put("type", "channel_e2ee_key_requested").put("channel_id", ch.getString("channel_id")).put("from", me))
            ok("requested" to true)
        }
        server.post("/api/channel/e2ee/audience") {
            val ch = managedChannel()
            val version = ch.optInt("e2ee_key_version")
            val list = members(ch).keys().asSequence()
                .filter { !body.optBoolean("missing_only") || keys(store)["${ch.getString("channel_id")}|$version|$it"] == null }
                .mapNotNull { pk -> Accounts.user(store, pk)?.let { JSONObject().put("user_pk", pk).put("crypto_pubkey", it.optString("crypto_pubkey")) } }
                .toList()
            ok("members" to jsonArray(list), "key_version" to version)
        }
    }

    /** Whether [pk] may read and write in room [g]: a member, a channel manager, or a subscriber of a subscribers' room. */
    fun inRoom(store: Store, g: JSONObject, pk: String): Boolean {
        if (g.optJSONObject("members")?.has(pk) == true) return true
        val ch = channels(store)[g.optString("channel_id")] ?: return false
        return canManage(ch, pk) || (g.optString("audience", "subscribers") == "subscribers" && role(ch, pk).isNotEmpty())
    }

    private fun roomJson(store: Store, g: JSONObject, pk: String): JSONObject {
        val id = g.getString("group_id")
        val ch = channels(store)[g.optString("channel_id")]
        return JSONObject().put("group_id", id).put("channel_id", g.optString("channel_id")).put("title", g.optString("title"))
            .put("description", g.optString("description")).put("created_at", g.optDouble("created_at", 0.0))
            .put("messages", roomMessages(store).values().count { it.optString("group_id") == id })
            .put("audience", g.optString("audience", "subscribers")).put("closed", g.optBoolean("closed"))
            .put("invite_code", if (ch != null && canManage(ch, pk) || g.optString("audience") == "subscribers") g.optString("invite_code") else "")
            .put("avatar_id", g.optString("avatar_id")).put("channel_title", ch?.optString("title").orEmpty())
    }

    private fun messageJson(m: JSONObject, pk: String): JSONObject {
        val votes = m.optJSONObject("votes")
        val o = JSONObject(m.toString()).put("is_mine", m.optString("author_pk") == pk)
        if (votes != null) {
            o.remove("votes")
            val counts = IntArray(m.optJSONArray("poll_options")?.length() ?: 0)
            for (who in votes.keys()) votes.optInt(who).takeIf { it in counts.indices }?.let { counts[it]++ }
            o.put("poll_votes", jsonArray(counts.toList())).put("my_vote", if (votes.has(pk)) votes.getInt(pk) else -1)
        }
        return o
    }

    private fun registerRooms(server: Server) {
        fun Call.room(): JSONObject {
            val g = groups(store)[need("group_id")] ?: fail("group_not_found", 404)
            if (!inRoom(store, g, me)) fail("forbidden", 403)
            return g
        }
        fun Call.addMessage(g: JSONObject, fields: JSONObject): JSONObject {
            val ch = channels(store)[g.optString("channel_id")]
            if (g.optBoolean("closed") && (ch == null || !canManage(ch, me))) fail("group_closed")
            val id = nextNumber(store, "channel_group_message")
            val m = fields.put("message_id", id).put("group_id", g.getString("group_id")).put("author_pk", me)
                .put("author_name", user.optString("username")).put("created_at", System.currentTimeMillis() / 1000.0)
            roomMessages(store).put(id.toString(), m)
            Bots.roomMessage(this, g, m)
            return m
        }
        server.post("/api/channel/groups") {
            val ch = memberChannel()
            val list = groups(store).values().filter { it.optString("channel_id") == ch.getString("channel_id") && (canManage(ch, me) || it.optString("audience", "subscribers") == "subscribers" || it.optJSONObject("members")?.has(me) == true) }
                .map { roomJson(store, it, me) }
            ok("groups" to jsonArray(list), "can_manage" to canManage(ch, me))
        }
        server.post("/api/channel/groups/mine") {
            ok("groups" to jsonArray(groups(store).values().filter { inRoom(store, it, me) }.map { roomJson(store, it, me) }))
        }
        server.post("/api/channel/group/create") {
            val ch = managedChannel()
            val id = Store.newId(8)
            val g = JSONObject().put("group_id", id).put("channel_id", ch.getString("channel_id")).put("title", str("title").ifEmpty { "Обсуждение" }.take(128))
                .put("description", str("description").take(2000)).put("audience", str("audience").ifEmpty { "subscribers" })
                .put("closed", false).put("invite_code", Store.newId(6)).put("created_at", Store.now().toDouble())
                .put("members", JSONObject().put(me, Store.now())).put("bots", JSONObject())
            groups(store).put(id, g)
            ok("group" to roomJson(store, g, me), "group_id" to id, "invite_code" to g.getString("invite_code"))
        }
        server.post("/api/channel/group/join") {
            val code = code(need("invite_code"))
            val g = groups(store).values().firstOrNull { it.optString("invite_code") == code } ?: fail("invalid_invite")
            (g.optJSONObject("members") ?: JSONObject().also { g.put("members", it) }).put(me, Store.now())
            groups(store).changed()
            roomJson(store, g, me).put("success", true)
        }
        server.post("/api/channel/group/update") {
            val g = room()
            val ch = channels(store)[g.optString("channel_id")]
            if (ch == null || !canManage(ch, me)) fail("forbidden", 403)
            if (body.has("title")) g.put("title", need("title").take(128))
            if (body.has("audience")) g.put("audience", str("audience").ifEmpty { "subscribers" })
            if (body.has("closed")) g.put("closed", body.optBoolean("closed"))
            if (body.has("description")) g.put("description", str("description").take(2000))
            if (body.has("avatar_id")) g.put("avatar_id", str("avatar_id"))
            groups(store).changed()
            ok("group" to roomJson(store, g, me))
        }
        server.post("/api/channel/group/send") {
            val g = room()
            val text = str("text")
            if (text.isEmpty() && str("media_id").isEmpty()) fail("empty_message")
            val m = JSONObject().put("kind", if (str("media_id").isEmpty()) "text" else "media").put("text", text.take(16000)).put("media_id", str("media_id"))
                .put("media_e2ee_version", body.optInt("media_e2ee_version")).put("media_format_version", body.optInt("media_format_version"))
            val sent = addMessage(g, m)
            ok("message_id" to sent.getLong("message_id"), "created_at" to sent.getDouble("created_at"))
        }
        server.post("/api/channel/group/messages") {
            val g = room()
            val after = body.optLong("after_id")
            val limit = body.optInt("limit", 50).coerceIn(1, 200)
            val list = roomMessages(store).values().filter { it.optString("group_id") == g.getString("group_id") && it.optLong("message_id") > after }
                .sortedBy { it.optLong("message_id") }.takeLast(limit).map { messageJson(it, me) }
            ok("messages" to jsonArray(list), "group" to roomJson(store, g, me))
        }
        server.post("/api/channel/group/poll/create") {
            val g = room()
            val options = body.optJSONArray("options") ?: JSONArray()
            val opts = (0 until options.length()).map { options.optString(it).trim() }.filter { it.isNotEmpty() }
            if (opts.size < 2) fail("poll_needs_two_options")
            val m = addMessage(g, JSONObject().put("kind", "poll").put("text", need("question").take(1000)).put("poll_options", jsonArray(opts.take(10))).put("votes", JSONObject()))
            ok("message_id" to m.getLong("message_id"))
        }
        server.post("/api/channel/group/poll/vote") {
            val m = roomMessages(store)[body.optLong("message_id").toString()] ?: fail("message_not_found", 404)
            val g = groups(store)[m.optString("group_id")] ?: fail("group_not_found", 404)
            if (!inRoom(store, g, me)) fail("forbidden", 403)
            val index = body.optInt("option_index", -1)
            if (index !in 0 until (m.optJSONArray("poll_options")?.length() ?: 0)) fail("bad_option")
            m.getJSONObject("votes").put(me, index); roomMessages(store).changed()
            messageJson(m, me).put("success", true)
        }
        server.post("/api/channel/group/bots") {
            val bots = room().optJSONObject("bots") ?: JSONObject()
            ok("bots" to jsonArray(bots.keys().asSequence().map { JSONObject().put("bot_pk", it).put("username", username(store, it)) }.toList()))
        }
        server.post("/api/channel/group/bot/add") {
            val g = room()
            val ch = channels(store)[g.optString("channel_id")]
            if (ch == null || !canManage(ch, me)) fail("forbidden", 403)
            val bot = Bots.find(store, need("bot_pk")) ?: fail("bot_not_found")
            if (!Bots.mayUse(bot, me)) fail("bot_not_available", 403)
            (g.optJSONObject("bots") ?: JSONObject().also { g.put("bots", it) }).put(bot.getString("bot_pk"), Store.now())
            groups(store).changed()
            ok("bot_pk" to bot.getString("bot_pk"))
        }
        server.post("/api/channel/group/bot/remove") {
            val g = room()
            val ch = channels(store)[g.optString("channel_id")]
            if (ch == null || !canManage(ch, me)) fail("forbidden", 403)
            g.optJSONObject("bots")?.remove(need("bot_pk")); groups(store).changed()
            ok()
        }
    }
}
