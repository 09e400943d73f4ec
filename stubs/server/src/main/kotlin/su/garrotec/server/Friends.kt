// Stands in for the app's own server (none can be had): friends (add by key, remove, the list), blocks, presence
// (per-friend encrypted blobs) and invites (one-use QR tokens, kept as their hash).
package su.garrotec.server

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

object Friends : Area {
    /** Friends of an account: row by account, friend key -> {since}. Both sides are kept. */
    fun friends(store: Store): Table = store.table("friends")
    fun blocks(store: Store): Table = store.table("blocks")
    private fun invites(store: Store) = store.table("invites")

    /** Presence blobs: sender -> (recipient -> {blob, ts}); they live only while the server runs. */
    private val presence = ConcurrentHashMap<String, ConcurrentHashMap<String, JSONObject>>()

    /**
     * Fills in more fields of a friend entry of the list (account, friend, entry): later areas add theirs here
     * (messages: last_message, unread; ...).
     */
    val listFields: MutableList<(Store, String, String, JSONObject) -> Unit> = CopyOnWriteArrayList()

    fun areFriends(store: Store, a: String, b: String): Boolean = friends(store)[a]?.has(b) == true

    fun friendKeys(store: Store, pk: String): List<String> = friends(store)[pk]?.let { row -> row.keys().asSequence().toList() }.orEmpty()

    /** Whether [by] blocked [whom]. */
    fun blocked(store: Store, by: String, whom: String): Boolean = blocks(store)[by]?.has(whom) == true

    private fun unfriend(store: Store, a: String, b: String) {
        friends(store)[a]?.remove(b); friends(store)[b]?.remove(a); friends(store).changed()
    }

    override fun register(server: Server) {
        // GarrotecViewModelLoadFriendsClosure reads public_key, username, crypto_pubkey, is_online, last_seen,
        // unread, last_message, is_bot, attachment_padding_v3/v4, secure_screen.
        server.post("/api/friends") {
            val list = friendKeys(store, me).mapNotNull { pk ->
                val u = Accounts.user(store, pk) ?: return@mapNotNull null
                val entry = JSONObject().put("public_key", pk).put("username", u.optString("username"))
                    .put("crypto_pubkey", u.optString("crypto_pubkey")).put("is_online", hub.isOnline(pk))
                    .put("last_seen", u.optLong("last_seen")).put("unread", 0).put("last_message", "")
                    .put("is_bot", u.optBoolean("is_bot")).put("since", friends(store)[me]!!.optJSONObject(pk)?.optLong("since") ?: 0L)
                listFields.forEach { it(store, me, pk, entry) }
                entry
            }
            ok("friends" to jsonArray(list))
        }

        // GarrotecAPI.addFriend: /api/friends/add first, /api/add_friend as the fallback; both ways at once.
        val add: Call.() -> JSONObject = {
            val asked = need("friend_key", "public_key")
            // A name (the add-friend form by name, AddFriendDialogContent3) stands for the account of that username.
            val key = if (Accounts.user(store, asked) != null) asked else Accounts.users(store).values()
                .firstOrNull { !it.has("deleted_at") && it.optString("username").equals(asked.removePrefix("@"), ignoreCase = true) }?.optString("pk") ?: asked
            if (key == me) fail("cannot_add_self")
            val other = Accounts.user(store, key) ?: fail("not_found")
            if (blocked(store, key, me)) fail("not_found")
            if (blocked(store, me, key)) fail("blocked")
            val now = Store.now()
            val already = areFriends(store, me, key)
            if (!already) {
                friends(store).getOrPut(me).put(key, JSONObject().put("since", now))
                friends(store).getOrPut(key).put(me, JSONObject().put("since", now))
                friends(store).changed()
                hub.send(key, JSONObject().put("type", "friend_added").put("from", me).put("username", user.optString("username")))
            }
            ok("friend" to JSONObject().put("public_key", key).put("username", other.optString("username"))
                .put("crypto_pubkey", other.optString("crypto_pubkey")), "already" to already)
        }
        server.post("/api/friends/add", handler = add)
        server.post("/api/add_friend", handler = add)

        server.post("/api/remove_friend") {
            val key = need("friend_key")
            unfriend(store, me, key)
            if (body.optBoolean("block")) block(this, key)
            hub.send(key, JSONObject().put("type", "friend_removed").put("from", me))
            ok()
        }

        // AccountScreens.loadBlockedUsers reads items [{blocked_pk, username, ts}].
        server.post("/api/blocks/add") { block(this, need("friend_key")); ok() }
        server.post("/api/blocks/remove") {
            blocks(store)[me]?.remove(need("friend_key")); blocks(store).changed()
            ok()
        }
        server.post("/api/blocks/list") {
            val row = blocks(store)[me] ?: JSONObject()
            val items = row.keys().asSequence().map { pk ->
                JSONObject().put("blocked_pk", pk).put("username", Accounts.users(store)[pk]?.optString("username").orEmpty())
                    .put("ts", row.getJSONObject(pk).optLong("ts"))
            }.sortedByDescending { it.optLong("ts") }.toList()
            ok("items" to jsonArray(items))
        }

        registerPresence(server)
        registerInvites(server)
    }

    private fun block(call: Call, key: String) {
        if (key == call.me) fail("cannot_block_self")
        blocks(call.store).getOrPut(call.me).put(key, JSONObject().put("ts", Store.now()))
        blocks(call.store).changed()
        presence[call.me]?.remove(key)
    }

    /**
     * Presence (AppDependencies: PushPresence, FetchPresence, ClearStalePresence): the app sends one encrypted blob
     * per friend; each friend fetches the one meant for it ({blob, ts}), and gets it pushed on its socket.
     */
    private fun registerPresence(server: Server) {
        server.post("/api/presence") {
            val ciphers = body.optJSONObject("ciphers") ?: fail("missing_ciphers")
            val ts = body.optDouble("ts", Store.now().toDouble())
            val mine = ConcurrentHashMap<String, JSONObject>()
            var sent = 0
            for (pk in ciphers.keys()) {
                if (!areFriends(store, me, pk) || blocked(store, me, pk)) continue
                val blob = ciphers.optString(pk)
                mine[pk] = JSONObject().put("blob", blob).put("ts", ts)
                hub.send(pk, JSONObject().put("type", "presence").put("from", me).put("blob", blob).put("ts", ts))
                sent++
            }
            presence[me] = mine
            ok("delivered" to sent)
        }
        server.post("/api/presence/get") {
            val from = need("friend_pk")
            val p = if (areFriends(store, me, from)) presence[from]?.get(me) else null
            ok("friend_pk" to from, "blob" to (p?.optString("blob") ?: ""), "ts" to (p?.optDouble("ts") ?: 0.0))
        }
        server.post("/api/presence/clear") {
            presence.remove(me)?.keys?.forEach { pk ->
                hub.send(pk, JSONObject().put("type", "presence").put("from", me).put("blob", "").put("ts", Store.now().toDouble()))
            }
            ok()
        }
    }

    /** Invites (MyQrScreen, MyInvites, RedeemInviteAction): the server keeps only the SHA-256 of each token. */
    private fun registerInvites(server: Server) {
        server.post("/api/invites/create") {
            val hash = need("token_hash")
            if (invites(store).values().any { it.optString("token_hash") == hash }) fail("duplicate")
            val id = Store.newId(10)
            val row = JSONObject().put("invite_id", id).put("owner", me).put("token_hash", hash)
                .put("created_at", Store.now()).put("max_uses", body.optInt("max_uses", 1).coerceAtLeast(1))
                .put("used_count", 0).put("revoked", false)
                .put("expires_at", if (body.has("expires_at")) body.optLong("expires_at") else JSONObject.NULL)
                .put("label", str("label").ifEmpty { null } ?: JSONObject.NULL).put("last_used_at", JSONObject.NULL)
            invites(store).put(id, row)
            ok("invite_id" to id, "created_at" to row.getLong("created_at"))
        }
        server.post("/api/invites/list") {
            val now = Store.now()
            val items = invites(store).values().filter { it.optString("owner") == me }
                .filter { body.optBoolean("include_revoked") || !it.optBoolean("revoked") }
                .filter { body.optBoolean("include_expired") || !expired(it, now) }
                .sortedByDescending { it.optLong("created_at") }
                .map { JSONObject(it.toString()).apply { remove("owner"); remove("token_hash") } }
            ok("items" to jsonArray(items))
        }
        server.post("/api/invites/revoke") {
            val id = str("invite_id")
            val hash = str("token_hash")
            val row = invites(store).values().firstOrNull {
                it.optString("owner") == me && ((id.isNotEmpty() && it.optString("invite_id") == id) || (hash.isNotEmpty() && it.optString("token_hash") == hash))
            } ?: fail("not_found")
            row.put("revoked", true); invites(store).changed()
            ok("invite_id" to row.getString("invite_id"))
        }
        server.post("/api/invites/redeem") {
            val hash = java.util.Base64.getEncoder().encodeToString(
                java.security.MessageDigest.getInstance("SHA-256").digest(need("token").toByteArray(Charsets.UTF_8)))
            val row = invites(store).values().firstOrNull { it.optString("token_hash") == hash } ?: fail("invalid_or_expired")
            if (row.optBoolean("revoked") || expired(row, Store.now()) || row.optInt("used_count") >= row.optInt("max_uses", 1)) fail("invalid_or_expired")
            val owner = row.getString("owner")
            if (owner == me) fail("cannot_redeem_own")
            val u = Accounts.user(store, owner) ?: fail("owner_not_found")
            row.put("used_count", row.optInt("used_count") + 1).put("last_used_at", Store.now()); invites(store).changed()
            ok("owner_pk" to owner, "owner_username" to u.optString("username"))
        }
    }

    private fun expired(row: JSONObject, now: Long): Boolean = !row.isNull("expires_at") && row.optLong("expires_at") in 1..now
}
