// Stands in for the app's own server (none can be had): call signalling. An invite, its answer, ICE candidates and the
// end of a call are relayed to the peer's sockets in the frames GarrotecViewModelConnectWsClosure1x1 reads
// (call_incoming, call_answered, call_declined, call_ice_candidate, call_ended); the media flows between the apps.
package su.garrotec.server

import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

object Calls : Area {
    /** Live calls by id (they last only while the server runs): caller, callee, call_type, state, started_at. */
    private val calls = ConcurrentHashMap<String, JSONObject>()

    /** A ringing call nobody answered in this many seconds is over. */
    private const val RING_SECONDS = 60L

    private fun live(c: JSONObject, now: Long): Boolean =
        c.optString("state") == "active" || (c.optString("state") == "ringing" && now - c.optLong("started_at") < RING_SECONDS)

    private fun busy(pk: String, now: Long): Boolean =
        calls.values.any { live(it, now) && (it.optString("caller") == pk || it.optString("callee") == pk) }

    private fun Call.myCall(): Pair<JSONObject, String> {
        val c = calls[need("call_id")] ?: fail("call_not_found")
        val peer = when (me) {
            c.optString("caller") -> c.optString("callee")
            c.optString("callee") -> c.optString("caller")
            else -> fail("call_not_found")
        }
        return c to peer
    }

    override fun register(server: Server) {
        server.post("/api/call/invite") {
            val peer = need("friend_key")
            val offer = need("sdp_offer")
            if (!Friends.areFriends(store, me, peer) || Friends.blocked(store, peer, me)) fail("not_friends", 403)
            val now = Store.now()
            calls.values.removeIf { !live(it, now) }
            if (busy(peer, now)) fail("already_in_call")
            val id = str("call_id").ifEmpty { Store.newId(12) }
            if (calls.containsKey(id)) fail("duplicate_call_id")
            val type = if (str("call_type") == "video") "video" else "audio"
            calls[id] = JSONObject().put("call_id", id).put("caller", me).put("callee", peer).put("call_type", type)
                .put("state", "ringing").put("started_at", now)
            val delivered = hub.send(peer, JSONObject().put("type", "call_incoming").put("call_id", id).put("caller_pk", me)
                .put("caller_name", user.optString("username")).put("call_type", type).put("sdp_offer", offer)
                .put("aes_key_enc", str("aes_key_encrypted")))
            ok("call_id" to id, "delivered" to (delivered > 0), "peer_online" to hub.isOnline(peer))
        }
        server.post("/api/call/answer") {
            val (c, peer) = myCall()
            if (me != c.optString("callee") || c.optString("state") != "ringing") fail("call_not_ringing")
            val id = c.getString("call_id")
            if (body.optBoolean("accepted")) {
                c.put("state", "active").put("answered_at", Store.now())
                hub.send(peer, JSONObject().put("type", "call_answered").put("call_id", id).put("sdp_answer", need("sdp_answer")))
            } else {
                calls.remove(id)
                hub.send(peer, JSONObject().put("type", "call_declined").put("call_id", id).put("reason", "declined"))
            }
            ok("call_id" to id, "state" to if (body.optBoolean("accepted")) "active" else "declined")
        }
        server.post("/api/call/ice") {
            val (c, peer) = myCall()
            hub.send(peer, JSONObject().put("type", "call_ice_candidate").put("call_id", c.getString("call_id"))
                .put("candidate", need("candidate")).put("sdp_mid", str("sdp_mid")).put("sdp_mline_index", body.optInt("sdp_mline_index")))
            ok()
        }
        server.post("/api/call/end") {
            val (c, peer) = myCall()
            val id = c.getString("call_id")
            calls.remove(id)
            val reason = str("reason").ifEmpty { "hangup" }
            hub.send(peer, JSONObject().put("type", "call_ended").put("call_id", id).put("reason", reason).put("by", me))
            ok("call_id" to id)
        }
        // StartCallAction polls this every 20 s during a call; it answers the caller's live calls.
        server.post("/api/call/status") {
            val now = Store.now()
            calls.values.removeIf { !live(it, now) }
            val mine = calls.values.filter { it.optString("caller") == me || it.optString("callee") == me }.map { c ->
                JSONObject(c.toString()).put("peer_pk", if (c.optString("caller") == me) c.optString("callee") else c.optString("caller"))
            }
            ok("calls" to jsonArray(mine), "in_call" to mine.isNotEmpty())
        }
        // This stand-in runs no TURN relay: it names only the STUN/TURN servers given in garrotec.ice (comma-separated).
        server.post("/api/call/turn_credentials") {
            val urls = System.getProperty("garrotec.ice").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
            ok("ice_servers" to JSONArray().apply { if (urls.isNotEmpty()) put(JSONObject().put("urls", jsonArray(urls))) }, "ttl" to 0)
        }
    }
}
