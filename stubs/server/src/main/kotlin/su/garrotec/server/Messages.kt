// Stands in for the app's own server (none can be had): one-to-one messages (send, the history, edit, delete,
// reactions, the pinned message, read and delivered receipts, typing, search, view-once, screenshot notices, wiping a
// chat, the secure-screen flag). The app encrypts each text end to end; it is kept and handed on as sent. Each change
// goes to the peer's open sockets in the frames GarrotecViewModelConnectWsClosure1x1.onMessage reads.
package su.garrotec.server

import java.time.Instant
import org.json.JSONArray
import org.json.JSONObject

object Messages : Area {
    /** One row per conversation (by [chatId]): a, b (its two accounts), seq (the last number given), items, pinned. */
    fun chats(store: Store): Table = store.table("messages")

    /** The id of the conversation of [a] and [b], the same from either side. */
    fun chatId(a: String, b: String): String = if (a < b) "$a:$b" else "$b:$a"

    fun chat(store: Store, a: String, b: String): JSONObject {
        val id = chatId(a, b)
        return chats(store)[id] ?: chats(store).put(id, JSONObject().put("a", minOf(a, b)).put("b", maxOf(a, b))
            .put("seq", 0L).put("items", JSONArray()).put("pinned", ""))
    }

    /** The messages of [chat], dropping those whose time ran out (disappearing messages). */
    fun items(store: Store, chat: JSONObject): JSONArray {
        val items = chat.getJSONArray("items")
        val now = Store.now()
        var i = 0
        while (i < items.length()) {
            val at = items.getJSONObject(i).optLong("disappear_at")
            if (at in 1..now) { items.remove(i); chats(store).changed() } else i++
        }
        return items
    }

    private fun find(chat: JSONObject, id: String): JSONObject? {
        val items = chat.getJSONArray("items")
        for (i in 0 until items.length()) if (items.getJSONObject(i).optString("id") == id) return items.getJSONObject(i)
        return null
    }

    private fun iso(sec: Long): String = Instant.ofEpochSecond(sec).toString()

    /** Fields of a send request kept with the message (media ids, stickers, music, replies, video and audio data). */
    private val KEPT = listOf("text", "reply_to_id", "reply_to_text", "reply_to_sender", "image_id", "video_id", "video_thumb",
        "video_filename", "is_video_message", "audio_id", "audio_format", "audio_duration", "sticker_id", "sticker_data",
        "sticker_name", "music_id", "music_effect_id", "music_title", "music_artist", "music_duration", "view_once",
        "original_size", "original_name", "original_mime", "doc_id", "doc_filename", "doc_size", "doc_mime")

    /** The media fields a consumed view-once message loses. */
    private val MEDIA = listOf("image_id", "image", "video_id", "video", "video_thumb", "audio_id", "voice")

    /** Stores a message from [me] to [to] with [fields] (as the app sent them), pushes it to [to]; the stored row. */
    fun deliver(call: Call, to: String, fields: JSONObject): JSONObject {
        val store = call.store
        Accounts.user(store, to) ?: fail("user_not_found")
        if (Friends.blocked(store, to, call.me)) fail("blocked")
        val chat = chat(store, call.me, to)
        val now = Store.now()
        val seq = chat.optLong("seq") + 1
        val id = Store.newId(12)
        val msg = JSONObject().put("id", id).put("seq", seq).put("sender", call.me).put("recipient", to)
            .put("timestamp", iso(now)).put("created_at", now).put("is_read", false)
        for (k in KEPT) if (fields.has(k) && !fields.isNull(k)) msg.put(k, fields.get(k))
        if (!msg.has("text")) msg.put("text", "")
        // A sticker of the sender's own set travels by id; the peer gets its picture with the message.
        if (msg.optString("sticker_id").isNotEmpty() && msg.optString("sticker_data").isEmpty()) {
            Stickers.dataFor(store, call.me, msg.getString("sticker_id")).takeIf { it.isNotEmpty() }?.let { msg.put("sticker_data", it) }
        }
        // The app reads an image or a video of a message as a path it signs (GarrotecAPI.buildSignedUrlFromPath).
        msg.optString("image_id").takeIf { it.isNotEmpty() }?.let { msg.put("image", "/api/media/$it") }
        msg.optString("audio_id").takeIf { it.isNotEmpty() }?.let { msg.put("voice", it) }
        val after = fields.optLong("disappear_after")
        if (after > 0) msg.put("disappear_after", after).put("disappear_at", now + after)
        chat.put("seq", seq)
        chat.getJSONArray("items").put(msg)
        chats(store).changed()
        val frame = JSONObject(msg.toString()).put("type", "new_message").put("from", call.me).put("message_id", id)
            .put("sender_name", call.user.optString("username"))
        if (msg.has("doc_id")) frame.put("has_document", true)
        if (msg.has("audio_id")) frame.put("has_audio", true)
        call.hub.send(to, frame)
        return msg
    }

    /** A message as [me] sees it: reaction counts, my own reaction, a consumed view-once without its media. */
    private fun view(msg: JSONObject, me: String): JSONObject {
        val out = JSONObject(msg.toString())
        val by = msg.optJSONObject("reacted_by") ?: JSONObject()
        out.remove("reacted_by")
        out.put("reactions", counts(by)).put("my_reaction", by.optString(me))
        if (msg.optBoolean("view_once_burned")) MEDIA.forEach { out.remove(it) }
        return out
    }

    private fun counts(by: JSONObject): JSONObject {
        val counts = JSONObject()
        for (pk in by.keys()) { val e = by.getString(pk); counts.put(e, counts.optInt(e) + 1) }
        return counts
    }

    /** Marks what [from] sent to [me] as read; tells [from] when anything changed. */
    private fun markRead(call: Call, from: String): Int {
        val chat = chats(call.store)[chatId(call.me, from)] ?: return 0
        val items = items(call.store, chat)
        val now = Store.now()
        var n = 0
        for (i in 0 until items.length()) {
            val m = items.getJSONObject(i)
            if (m.optString("sender") == from && !m.optBoolean("is_read")) { m.put("is_read", true).put("read_at", iso(now)); n++ }
        }
        if (n > 0) {
            chats(call.store).changed()
            call.hub.send(from, JSONObject().put("type", "read").put("from", call.me).put("count", n).put("read_at", iso(now)))
        }
        return n
    }

    /** The message [id] of the caller's chat with the body's friend_key. */
    private fun message(call: Call, peer: String, id: String): Pair<JSONObject, JSONObject> {
        val chat = chats(call.store)[chatId(call.me, peer)] ?: fail("message_not_found")
        return chat to (find(chat, id) ?: fail("message_not_found"))
    }

    /** The friend list shows each chat's last message (as sent, the app decrypts it), the unread count and the flag. */
    private val listField: (Store, String, String, JSONObject) -> Unit = { st, me, pk, entry ->
        val chat = chats(st)[chatId(me, pk)]
        val items = chat?.let { items(st, it) } ?: JSONArray()
        var unread = 0
        for (i in 0 until items.length()) items.getJSONObject(i).let { if (it.optString("sender") == pk && !it.optBoolean("is_read")) unread++ }
        val last = if (items.length() > 0) items.getJSONObject(items.length() - 1) else null
        entry.put("unread", unread).put("last_message", last?.optString("text") ?: "")
            .put("last_message_at", last?.optLong("created_at") ?: 0L)
            .put("secure_screen", Accounts.user(st, pk)?.optBoolean("secure_screen") ?: false)
    }

    override fun register(server: Server) {
        val store = server.store

        // A "live" frame (GarrotecViewModel.sendLivePacket: an end-to-end encrypted packet, e.g. a reaction's boom) goes
        // on to its friend "to" as sent, with "from"; it is not stored.
        server.hub.onFrame("live") { pk, frame ->
            val to = frame.optString("to")
            if (to.isNotBlank() && Friends.areFriends(store, pk, to)) server.hub.send(to, JSONObject().put("type", "live")
                .put("from", pk).put("payload", frame.optString("payload")).put("id", frame.optString("id")))
        }

        // Every send* of GarrotecAPI posts here: text, photo, video, voice, sticker, music, disappearing, view-once.
        server.post("/api/send") {
            val msg = deliver(this, need("friend_key"), body)
            ok("message_id" to msg.getString("id"), "id" to msg.getString("id"), "seq" to msg.getLong("seq"),
                "timestamp" to msg.getString("timestamp"))
        }

        // getMessages: the last `limit` messages of the chat with friend_key (all chats without one), oldest first.
        // Opening a chat is reading it: what the peer sent is marked read, and the peer told.
        server.post("/api/messages") {
            val limit = body.optInt("limit", 50).coerceIn(1, 500)
            val peer = str("friend_key")
            val list = ArrayList<JSONObject>()
            if (peer.isNotEmpty()) {
                markRead(this, peer)
                chats(store)[chatId(me, peer)]?.let { chat -> items(store, chat).let { a -> for (i in 0 until a.length()) list += a.getJSONObject(i) } }
            } else {
                for (chat in chats(store).values()) {
                    if (chat.optString("a") != me && chat.optString("b") != me) continue
                    items(store, chat).let { a -> for (i in 0 until a.length()) list += a.getJSONObject(i) }
                }
                list.sortBy { it.optLong("created_at") }
            }
            ok("messages" to jsonArray(list.takeLast(limit).map { view(it, me) }), "has_more" to (list.size > limit))
        }

        server.post("/api/read") { ok("marked" to markRead(this, need("friend_key"))) }

        server.post("/api/messages/delivered") {
            val peer = need("friend_key")
            val ids = body.optJSONArray("ids") ?: JSONArray()
            val chat = chats(store)[chatId(me, peer)]
            var n = 0
            if (chat != null) for (i in 0 until ids.length()) {
                val m = find(chat, ids.optString(i)) ?: continue
                if (m.optString("recipient") != me || m.has("delivered_at")) continue
                m.put("delivered_at", Store.now()).put("delivered_device", str("device")); n++
            }
            if (n > 0) chats(store).changed()
            ok("delivered" to n)
        }

        server.post("/api/edit_message") {
            val peer = need("friend_key")
            val (_, m) = message(this, peer, need("message_id"))
            if (m.optString("sender") != me) fail("not_your_message")
            m.put("text", body.optString("text")).put("is_edited", true).put("edited_at", Store.now())
            chats(store).changed()
            hub.send(peer, JSONObject().put("type", "message_edited").put("from", me).put("message_id", m.getString("id")).put("text", m.getString("text")))
            ok("message_id" to m.getString("id"))
        }

        // Either side may delete a message of the chat; it goes for both.
        server.post("/api/delete_message") {
            val peer = need("friend_key")
            val (chat, m) = message(this, peer, need("message_id"))
            val items = chat.getJSONArray("items")
            for (i in 0 until items.length()) if (items.getJSONObject(i) === m) { items.remove(i); break }
            if (chat.optString("pinned") == m.getString("id")) chat.put("pinned", "")
            chats(store).changed()
            hub.send(peer, JSONObject().put("type", "message_deleted").put("from", me).put("message_id", m.getString("id")))
            ok("message_id" to m.getString("id"))
        }

        // One reaction per account and message; the same emoji again takes it back.
        server.post("/api/react") {
            val peer = need("friend_key")
            val (_, m) = message(this, peer, need("message_id"))
            val emoji = str("emoji")
            val by = m.optJSONObject("reacted_by") ?: JSONObject().also { m.put("reacted_by", it) }
            if (emoji.isEmpty() || by.optString(me) == emoji) by.remove(me) else by.put(me, emoji)
            chats(store).changed()
            val reactions = counts(by)
            hub.send(peer, JSONObject().put("type", "msg_reaction").put("from", me).put("message_id", m.getString("id"))
                .put("emoji", by.optString(me)).put("reactions", reactions))
            ok("reactions" to reactions, "my_reaction" to by.optString(me))
        }

        server.post("/api/pin") {
            val peer = need("friend_key")
            val (chat, m) = message(this, peer, need("message_id", "msg_id", "message_pk"))
            chat.put("pinned", m.getString("id")); chats(store).changed()
            hub.send(peer, JSONObject().put("type", "pin_update").put("from", me).put("message_id", m.getString("id")))
            ok("message_id" to m.getString("id"))
        }
        server.post("/api/unpin") {
            val peer = need("friend_key")
            chats(store)[chatId(me, peer)]?.let { it.put("pinned", ""); chats(store).changed() }
            hub.send(peer, JSONObject().put("type", "pin_update").put("from", me).put("message_id", ""))
            ok()
        }
        server.post("/api/pinned") {
            val chat = chats(store)[chatId(me, need("friend_key"))]
            val m = chat?.let { c -> c.optString("pinned").takeIf { it.isNotEmpty() }?.let { find(c, it) } }
            ok("message_id" to (m?.getString("id") ?: ""), "message" to m?.let { view(it, me) })
        }

        server.post("/api/typing") {
            val peer = need("friend_key")
            if (!Friends.blocked(store, peer, me)) hub.send(peer, JSONObject().put("type", "typing").put("from", me))
            ok()
        }
        server.post("/api/scroll_to") {
            val peer = need("friend_key")
            hub.send(peer, JSONObject().put("type", "scroll_to").put("from", me).put("message_id", need("message_id")))
            ok()
        }

        // The texts are end-to-end encrypted, so the server can only match what was stored as sent.
        server.post("/api/search") {
            val q = need("query")
            val chat = chats(store)[chatId(me, need("friend_key"))]
            val found = ArrayList<JSONObject>()
            chat?.let { c -> items(store, c).let { a -> for (i in 0 until a.length()) a.getJSONObject(i).takeIf { it.optString("text").contains(q, true) }?.let { found += view(it, me) } } }
            ok("messages" to jsonArray(found), "results" to jsonArray(found))
        }

        // The recipient opened a view-once message: its media goes from the server, and the sender is told.
        server.post("/api/view_once/consume") {
            val peer = need("friend_key")
            val (_, m) = message(this, peer, need("message_id"))
            if (!m.optBoolean("view_once")) fail("not_view_once")
            if (m.optString("recipient") != me) fail("not_recipient")
            if (!m.optBoolean("view_once_burned")) {
                for (k in listOf("image_id", "video_id", "audio_id")) m.optString(k).takeIf { it.isNotEmpty() }?.let { id ->
                    Files.media(store).remove(id); Files.file(store, id).delete()
                }
                m.put("view_once_burned", true); MEDIA.forEach { m.remove(it) }
                chats(store).changed()
                hub.send(peer, JSONObject().put("type", "view_once_consumed").put("from", me).put("message_id", m.getString("id")))
            }
            ok("message_id" to m.getString("id"))
        }

        server.post("/api/screenshot_attempt") {
            val peer = need("friend_key")
            hub.send(peer, JSONObject().put("type", "screenshot_attempt").put("from", me).put("username", user.optString("username")))
            ok()
        }

        server.post("/api/messages/wipe_conversation") {
            val peer = need("friend_key")
            val chat = chats(store)[chatId(me, peer)]
            val n = chat?.getJSONArray("items")?.length() ?: 0
            chat?.put("items", JSONArray())?.put("pinned", "")
            chats(store).changed()
            hub.send(peer, JSONObject().put("type", "messages_wiped").put("from", me))
            ok("deleted" to n)
        }

        // The caller asks friends not to take screenshots of its chats; each friend's list and open chat learn it.
        server.post("/api/set_secure") {
            val on = body.optBoolean("secure_screen")
            user.put("secure_screen", on); Accounts.users(store).changed()
            hub.sendAll(Friends.friendKeys(store, me), JSONObject().put("type", "secure_screen_changed").put("from", me).put("secure_screen", on))
            ok("secure_screen" to on)
        }

        if (listField !in Friends.listFields) Friends.listFields += listField
    }
}
