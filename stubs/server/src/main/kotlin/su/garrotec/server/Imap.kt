// Stands in for the app's own server (none can be had): the e-mail backup channel (app.chat.sync.ImapSyncer). No
// mail server is behind it: each user's mailbox is kept in the server's store; a packet sent to a friend waits in the
// friend's mailbox until read and acknowledged.
package su.garrotec.server

import org.json.JSONObject

object Imap : Area {
    /** Packets by id: to, from_pk, type, text, ... */
    private fun packets(store: Store) = store.table("imap_packets")
    /** Per user: enabled (on, as on a server with mail configured, until toggled off), last_error. */
    private fun settings(store: Store) = store.table("imap_settings")

    private fun enabled(store: Store, pk: String) = settings(store)[pk]?.optBoolean("enabled", true) != false

    private fun Call.deposit(to: String, fields: JSONObject): String {
        if (!enabled(store, me)) fail("imap_disabled")
        if (to != me && (!Friends.areFriends(store, me, to) || Friends.blocked(store, to, me))) fail("not_friends")
        val id = Store.newId(12)
        packets(store).put(id, fields.put("packet_id", id).put("to", to).put("from_pk", me).put("ts", System.currentTimeMillis()))
        return id
    }

    override fun register(server: Server) {
        server.post("/api/imap/status") {
            val s = settings(store)[me] ?: JSONObject()
            ok("ok" to true, "imap" to JSONObject().put("enabled", s.optBoolean("enabled", true)).put("configured", true).put("smtp_configured", true)
                .put("last_error", s.optString("last_error")).put("waiting", packets(store).values().count { it.optString("to") == me }))
        }
        server.post("/api/imap/toggle") {
            settings(store).getOrPut(me).put("enabled", body.optBoolean("enabled")); settings(store).changed()
            ok("ok" to true, "enabled" to body.optBoolean("enabled"))
        }
        // A packet to my own mailbox, read back and removed: the round trip the settings screen checks.
        server.post("/api/imap/test") {
            if (!enabled(store, me)) fail("imap_disabled")
            val id = deposit(me, JSONObject().put("type", "test"))
            val back = packets(store).remove(id) != null
            ok("ok" to back, "round_trip" to back)
        }
        server.post("/api/imap/send") {
            val to = need("friend_key")
            val p = JSONObject().put("type", str("type").ifEmpty { "text" }).put("text", str("text"))
            for (k in listOf("msg_id", "reply_to_id", "disappear_after", "attachment_b64", "file_name", "content_type")) if (body.has(k)) p.put(k, body.get(k))
            ok("ok" to true, "packet_id" to deposit(to, p))
        }
        server.post("/api/imap/send_media") {
            val to = need("friend_key")
            val p = JSONObject().put("type", "media").put("media_id", need("media_id")).put("media_type", str("media_type"))
                .put("file_name", str("filename", "file_name")).put("size", body.optInt("size"))
            ok("ok" to true, "packet_id" to deposit(to, p))
        }
        server.post("/api/imap/ping") { ok("ok" to true, "packet_id" to deposit(need("friend_key"), JSONObject().put("type", "ping"))) }
        // Two uses: with for_pk, my inbox (oldest first); with friend_key and msg_id, a read receipt to the friend.
        server.post("/api/imap/read") {
            if (body.has("msg_id")) return@post ok("ok" to true, "packet_id" to deposit(need("friend_key"), JSONObject().put("type", "read").put("msg_id", need("msg_id"))))
            if (str("for_pk").isNotEmpty() && str("for_pk") != me) fail("forbidden", 403)
            val list = packets(store).values().filter { it.optString("to") == me }.sortedBy { it.optLong("ts") }
                .take(body.optInt("limit", 50).coerceIn(1, 200))
            ok("ok" to true, "packets" to jsonArray(list))
        }
        server.post("/api/imap/ack") {
            val p = packets(store)[need("packet_id")]?.takeIf { it.optString("to") == me } ?: fail("not_found")
            packets(store).remove(p.getString("packet_id"))
            ok("ok" to true)
        }
    }
}
