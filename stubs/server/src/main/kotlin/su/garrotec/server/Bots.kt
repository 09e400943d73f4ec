// Stands in for the app's own server (none can be had): bots. A bot is an account of its own (is_bot, owner_pk) that
// users join as a friend; its owner's program reads what is written to it with GET /api/bot/getUpdates and answers
// with /api/bot/sendMessage, both by the bot's token (kept as its hash). Discussion rooms a bot was added to feed it too.
package su.garrotec.server

import java.time.Instant
import org.json.JSONArray
import org.json.JSONObject

object Bots : Area {
    /** Bots by their account key: owner_pk, token_hash, is_public, description, allowed {pk: ts}, queue, next_update, seen. */
    private fun bots(store: Store) = store.table("bots")

    private val USERNAME = Regex("^[A-Za-z0-9_]{3,32}$")

    /** The bot named by its key or its @username. */
    fun find(store: Store, key: String): JSONObject? {
        val k = key.trim().removePrefix("@")
        bots(store)[k]?.let { return it }
        val pk = Accounts.users(store).values().firstOrNull { it.optBoolean("is_bot") && !it.has("deleted_at") && it.optString("username").equals(k, true) }?.optString("pk")
        return pk?.let { bots(store)[it] }
    }

    /** Whether [pk] may join or add the bot: its owner, anyone when it is public, or someone it was granted to. */
    fun mayUse(bot: JSONObject, pk: String): Boolean =
        bot.optString("owner_pk") == pk || bot.optBoolean("is_public") || bot.optJSONObject("allowed")?.has(pk) == true

    private fun botJson(store: Store, bot: JSONObject, withToken: String? = null): JSONObject {
        val pk = bot.getString("bot_pk")
        val u = Accounts.users(store)[pk] ?: JSONObject()
        return JSONObject().put("bot_pk", pk).put("public_id", u.optString("public_id")).put("username", u.optString("username"))
            .put("name", u.optString("first_name")).put("created_at", bot.optLong("created_at").toString())
            .put("is_public", bot.optBoolean("is_public")).put("description", bot.optString("description"))
            .put("owner_pk", bot.optString("owner_pk")).put("connected", Store.now() - bot.optLong("polled_at") < 90)
            .apply { if (withToken != null) put("token", withToken) }
    }

    private fun Call.ownBot(): JSONObject {
        val bot = find(store, need("bot_pk", "bot_id", "id")) ?: fail("bot_not_found", 404)
        if (bot.optString("owner_pk") != me) fail("forbidden", 403)
        return bot
    }

    private fun newToken(bot: JSONObject): String {
        val token = bot.getString("bot_pk").take(10) + ":" + Store.newId(24)
        bot.put("token_hash", Store.sha256(token))
        return token
    }

    /** The bot whose token the request carries (body token/bot_token or the bearer header). */
    private fun Call.tokenBot(): JSONObject {
        val token = str("token", "bot_token").ifEmpty { ctx.header("Authorization").orEmpty().removePrefix("Bearer ").trim() }
        if (token.isEmpty()) fail("token required", 401)
        val hash = Store.sha256(token)
        return bots(store).values().firstOrNull { it.optString("token_hash") == hash } ?: fail("invalid_token", 401)
    }

    private fun queue(bot: JSONObject): JSONArray = bot.optJSONArray("queue") ?: JSONArray().also { bot.put("queue", it) }

    private fun enqueue(store: Store, bot: JSONObject, message: JSONObject) {
        val id = bot.optLong("next_update") + 1
        bot.put("next_update", id)
        queue(bot).put(JSONObject().put("update_id", id).put("message", message))
        bots(store).changed()
    }

    /** A message written in room [g] (Channels): every bot of the room but its author gets it as an update. */
    fun roomMessage(call: Call, g: JSONObject, m: JSONObject) {
        val roomBots = g.optJSONObject("bots") ?: return
        for (pk in roomBots.keys()) {
            if (pk == call.me) continue
            val bot = bots(call.store)[pk] ?: continue
            enqueue(call.store, bot, JSONObject().put("chat_id", g.getString("group_id")).put("from_pk", call.me)
                .put("public_id", call.user.optString("public_id")).put("from_name", call.user.optString("username"))
                .put("text", m.optString("text")).put("timestamp", Instant.ofEpochSecond(Store.now()).toString()).put("message_id", m.opt("message_id")))
        }
    }

    /**
     * Takes the messages written to the bot in its direct chats (the "messages" table of the messages area: rows
     * {a, b, items}, items {id, sender, recipient, text, timestamp}) that it has not had yet into its queue.
     */
    private fun collect(store: Store, bot: JSONObject) {
        val pk = bot.getString("bot_pk")
        val seen = bot.optJSONObject("seen") ?: JSONObject().also { bot.put("seen", it) }
        for (chat in store.table("messages").values()) {
            if (chat.optString("a") != pk && chat.optString("b") != pk) continue
            val items = chat.optJSONArray("items") ?: continue
            for (i in 0 until items.length()) {
                val m = items.optJSONObject(i) ?: continue
                if (m.optString("recipient") != pk || seen.has(m.optString("id"))) continue
                seen.put(m.optString("id"), true)
                val from = m.optString("sender")
                val u = Accounts.users(store)[from] ?: JSONObject()
                enqueue(store, bot, JSONObject().put("chat_id", from).put("from_pk", from).put("public_id", u.optString("public_id"))
                    .put("from_name", u.optString("username")).put("text", m.optString("text")).put("timestamp", m.optString("timestamp"))
                    .put("message_id", m.optString("id")))
            }
        }
    }

    /** Writes [text] from the bot to [to] in the same rows and push frame as the messages area's send. */
    private fun deliver(call: Call, bot: JSONObject, to: String, text: String): String {
        val store = call.store
        val pk = bot.getString("bot_pk")
        val chats = Messages.chats(store)
        val chat = Messages.chat(store, pk, to)
        val now = Store.now()
        val seq = chat.optLong("seq") + 1
        val id = Store.newId(12)
        val msg = JSONObject().put("id", id).put("seq", seq).put("sender", pk).put("recipient", to)
            .put("timestamp", Instant.ofEpochSecond(now).toString()).put("created_at", now).put("is_read", false).put("text", text)
        chat.put("seq", seq)
        chat.getJSONArray("items").put(msg)
        (bot.optJSONObject("seen") ?: JSONObject().also { bot.put("seen", it) }).put(id, true)
        chats.changed(); bots(store).changed()
        call.hub.send(to, JSONObject(msg.toString()).put("type", "new_message").put("from", pk).put("message_id", id)
            .put("sender_name", Accounts.users(store)[pk]?.optString("username").orEmpty()))
        return id
    }

    private fun befriend(store: Store, a: String, b: String) {
        val now = Store.now()
        Friends.friends(store).getOrPut(a).put(b, JSONObject().put("since", now))
        Friends.friends(store).getOrPut(b).put(a, JSONObject().put("since", now))
        Friends.friends(store).changed()
    }

    override fun register(server: Server) {
        server.post("/api/bot/create") {
            val name = need("name", "title").take(64)
            val username = str("username").removePrefix("@")
            if (!USERNAME.matches(username) || !username.lowercase().endsWith("bot")) fail("invalid_username: must end with bot")
            if (Accounts.users(store).values().any { it.optString("username").equals(username, true) && !it.has("deleted_at") }) fail("username_taken")
            if (bots(store).values().count { it.optString("owner_pk") == me } >= 20) fail("too_many_bots")
            val pk = "bot" + Store.newId(16)
            val now = Store.now()
            Accounts.users(store).put(pk, JSONObject().put("pk", pk).put("username", username).put("first_name", name)
                .put("public_id", Store.newId(6)).put("created_at", now).put("last_seen", now).put("is_bot", true).put("owner_pk", me))
            val bot = JSONObject().put("bot_pk", pk).put("owner_pk", me).put("created_at", now).put("is_public", false)
                .put("description", "").put("allowed", JSONObject())
            val token = newToken(bot)
            bots(store).put(pk, bot)
            befriend(store, me, pk)
            ok("bot" to botJson(store, bot, token), "token" to token)
        }
        server.post("/api/bot/list") {
            ok("bots" to jsonArray(bots(store).values().filter { it.optString("owner_pk") == me }.map { botJson(store, it) }))
        }
        server.post("/api/bot/search") {
            val q = str("q", "query").removePrefix("@").lowercase()
            val found = bots(store).values().filter { it.optBoolean("is_public") || mayUse(it, me) }.filter { b ->
                val u = Accounts.users(store)[b.getString("bot_pk")] ?: return@filter false
                !u.has("deleted_at") && (q.isEmpty() || u.optString("username").lowercase().contains(q) || u.optString("first_name").lowercase().contains(q) || b.getString("bot_pk") == q)
            }.take(50).map { botJson(store, it).put("joined", Friends.areFriends(store, me, it.getString("bot_pk"))) }
            ok("bots" to jsonArray(found))
        }
        server.post("/api/bot/update") {
            val bot = ownBot()
            if (body.has("is_public")) bot.put("is_public", body.optBoolean("is_public"))
            if (body.has("description")) bot.put("description", str("description").take(2000))
            bots(store).changed()
            ok("bot" to botJson(store, bot))
        }
        server.post("/api/bot/token/rotate") {
            val bot = ownBot()
            val token = newToken(bot)
            bots(store).changed()
            ok("token" to token, "bot_pk" to bot.getString("bot_pk"))
        }
        server.post("/api/bot/grant") {
            val bot = ownBot()
            val target = str("user_pk").takeIf { Accounts.user(store, it) != null }
                ?: Accounts.users(store).values().firstOrNull { !it.has("deleted_at") && it.optString("username").equals(str("target", "username"), true) }?.optString("pk")
                ?: fail("user_not_found")
            (bot.optJSONObject("allowed") ?: JSONObject().also { bot.put("allowed", it) }).put(target, Store.now())
            bots(store).changed()
            ok("user_pk" to target)
        }
        server.post("/api/bot/join") {
            val bot = find(store, str("bot_pk").ifEmpty { need("username") }) ?: fail("bot_not_found", 404)
            if (!mayUse(bot, me)) fail("bot_not_available", 403)
            val pk = bot.getString("bot_pk")
            val already = Friends.areFriends(store, me, pk)
            if (!already) befriend(store, me, pk)
            ok("bot" to botJson(store, bot), "joined" to !already)
        }
        server.post("/api/bot/delete") {
            val bot = ownBot()
            val pk = bot.getString("bot_pk")
            bots(store).remove(pk)
            Accounts.users(store)[pk]?.put("deleted_at", Store.now())
            Accounts.users(store).changed()
            Friends.friendKeys(store, pk).forEach { Friends.friends(store)[it]?.remove(pk) }
            Friends.friends(store).remove(pk)
            Channels.groups(store).values().forEach { it.optJSONObject("bots")?.remove(pk) }
            Channels.groups(store).changed()
            ok("deleted" to pk)
        }

        // The bot's side, by its token: updates with update_id >= offset (those below it are confirmed and dropped).
        server.route("GET", "/api/bot/getUpdates", public = true) {
            val bot = tokenBot()
            bot.put("polled_at", Store.now())
            collect(store, bot)
            val offset = ctx.queryParam("offset")?.toLongOrNull() ?: 0L
            val q = queue(bot)
            val kept = (0 until q.length()).map { q.getJSONObject(it) }.filter { it.optLong("update_id") >= offset }
            bot.put("queue", jsonArray(kept)); bots(store).changed()
            ok("updates" to jsonArray(kept.take(100)))
        }
        server.post("/api/bot/sendMessage", public = true) {
            val bot = tokenBot()
            val to = need("to_pk", "chat_id")
            val text = need("text").take(16000)
            val pk = bot.getString("bot_pk")
            val room = Channels.groups(store)[to]
            if (room != null && room.optJSONObject("bots")?.has(pk) == true) {
                val id = Channels.nextNumber(store, "channel_group_message")
                store.table("channel_group_messages").put(id.toString(), JSONObject().put("message_id", id).put("group_id", to)
                    .put("author_pk", pk).put("author_name", Accounts.users(store)[pk]?.optString("username").orEmpty()).put("kind", "text")
                    .put("text", text).put("created_at", System.currentTimeMillis() / 1000.0))
                return@post ok("message_id" to id)
            }
            if (!Friends.areFriends(store, pk, to)) fail("chat_not_found", 403)
            ok("message_id" to deliver(this, bot, to, text))
        }
    }
}
