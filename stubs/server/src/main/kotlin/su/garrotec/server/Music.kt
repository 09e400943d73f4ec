// Stands in for the app's own server (none can be had): what happens to a track shared in a chat (music_like,
// music_reaction, music_comment), kept per chat and track, and the music effect catalog from the data folder
// (catalog/music_effects.json, as the Stickers area serves the others).
package su.garrotec.server

import org.json.JSONArray
import org.json.JSONObject

object Music : Area {
    /** One row per chat and track: likes {pk: ts}, reactions {pk: emoji}, comments [{from, text, ts}]. */
    private fun tracks(store: Store): Table = store.table("music")

    private fun track(call: Call): JSONObject {
        val peer = call.need("friend_key")
        val id = call.need("music_id")
        if (!Friends.areFriends(call.store, call.me, peer)) fail("not_friends")
        val row = tracks(call.store).getOrPut(Messages.chatId(call.me, peer) + "/" + id)
        if (!row.has("likes")) row.put("music_id", id).put("likes", JSONObject()).put("reactions", JSONObject()).put("comments", JSONArray())
        tracks(call.store).changed()
        return row
    }

    override fun register(server: Server) {
        val store = server.store
        // The like is a toggle (GarrotecViewModel.likeMusic).
        server.post("/api/music_like") {
            val likes = track(this).getJSONObject("likes")
            if (likes.has(me)) likes.remove(me) else likes.put(me, Store.now())
            ok("liked" to likes.has(me), "like_count" to likes.length())
        }
        server.post("/api/music_reaction") {
            val reactions = track(this).getJSONObject("reactions")
            val emoji = str("emoji")
            if (emoji.isEmpty() || reactions.optString(me) == emoji) reactions.remove(me) else reactions.put(me, emoji)
            ok("reactions" to reactions)
        }
        server.post("/api/music_comment") {
            val comments = track(this).getJSONArray("comments")
            val c = JSONObject().put("id", Store.newId(8)).put("from", me).put("text", need("text")).put("ts", Store.now())
            comments.put(c)
            ok("comment" to c, "comments" to comments)
        }
        server.route("GET", "/api/music/effects/catalog", public = true) { Stickers.catalog(store, "music_effects", "items") }
    }
}
