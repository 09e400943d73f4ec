// Stands in for the app's own server (none can be had): profiles (names, about, birth date, the @username) with
// their avatars, cover and profile video, which are files uploaded first (Files area) and named here by id.
package su.garrotec.server

import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads and edits profiles held in the Accounts.users rows, marking that table changed after each
 * write. target takes the body's user_pk, else the caller, and answers user_not_found when
 * Friends.blocked holds between them; ownFile accepts only a media id the caller uploaded with the
 * wanted kind. Avatars are a list of media ids, newest first and without repeats, while cover and
 * video hold one id each. A username must match USERNAME and differ, ignoring case, from every
 * other account's.
 */
object Profiles : Area {
    private val USERNAME = Regex("^[A-Za-z0-9_]{3,32}$")

    /** The profile fields the app reads (GarrotecViewModelLoadMyProfileClosure, ...LoadUserProfileClosure). */
    fun profileJson(u: JSONObject): JSONObject = JSONObject()
        .put("pk", u.getString("pk")).put("user_pk", u.getString("pk")).put("public_id", u.optString("public_id"))
        .put("username", u.optString("username")).put("first_name", u.optString("first_name"))
        .put("last_name", u.optString("last_name")).put("about", u.optString("about"))
        .put("birth_date", u.optString("birth_date")).put("last_seen", u.optLong("last_seen"))

    /** The account a profile request is about: the body's user_pk, else the caller. */
    private fun target(call: Call): JSONObject {
        val pk = call.str("user_pk").ifEmpty { call.me }
        val u = Accounts.user(call.store, pk) ?: fail("user_not_found")
        if (pk != call.me && Friends.blocked(call.store, pk, call.me)) fail("user_not_found")
        return u
    }

    /** The caller's own uploaded file [id] of one of [kinds]; fails otherwise. */
    private fun ownFile(call: Call, id: String, vararg kinds: String): JSONObject {
        val f = Files.media(call.store)[id] ?: fail("media_not_found")
        if (f.optString("owner") != call.me || f.optString("kind") !in kinds) fail("media_not_found")
        return f
    }

    override fun register(server: Server) {
        server.post("/api/profile/me") { ok("profile" to profileJson(user)) }
        server.post("/api/profile/get") { ok("profile" to profileJson(target(this))) }
        server.post("/api/profile/update") {
            val u = user
            for (k in listOf("first_name", "last_name", "about", "birth_date")) {
                if (body.has(k)) u.put(k, body.optString(k).trim().take(if (k == "about") 500 else 64))
            }
            Accounts.users(store).changed()
            ok("profile" to profileJson(u))
        }
        server.post("/api/profile/username") {
            val name = str("username").removePrefix("@")
            if (!USERNAME.matches(name)) fail("invalid_username")
            if (Accounts.users(store).values().any { it.optString("pk") != me && it.optString("username").equals(name, ignoreCase = true) }) fail("username_taken")
            user.put("username", name); Accounts.users(store).changed()
            ok("username" to name)
        }

        // parseMediaIds reads avatars [{media_id}], newest first.
        server.post("/api/profile/avatars") {
            val list = target(this).optJSONArray("avatars") ?: JSONArray()
            ok("avatars" to jsonArray((0 until list.length()).map { JSONObject().put("media_id", list.getString(it)) }))
        }
        server.post("/api/profile/avatar/add") {
            val id = need("media_id")
            ownFile(this, id, "image")
            val old = user.optJSONArray("avatars") ?: JSONArray()
            val next = JSONArray().put(id)
            for (i in 0 until old.length()) if (old.getString(i) != id) next.put(old.getString(i))
            user.put("avatars", next); Accounts.users(store).changed()
            ok("media_id" to id)
        }
        server.post("/api/profile/avatar/delete") {
            val id = need("media_id")
            val old = user.optJSONArray("avatars") ?: JSONArray()
            val next = JSONArray()
            for (i in 0 until old.length()) if (old.getString(i) != id) next.put(old.getString(i))
            if (next.length() == old.length()) fail("not_found")
            user.put("avatars", next); Accounts.users(store).changed()
            ok()
        }

        // parseProfileCoverId / parseProfileVideoId read cover_id / video_id.
        server.post("/api/profile/cover") { ok("cover_id" to target(this).optString("cover_id")) }
        server.post("/api/profile/cover/set") {
            val id = need("media_id")
            ownFile(this, id, "image")
            user.put("cover_id", id); Accounts.users(store).changed()
            ok("cover_id" to id)
        }
        server.post("/api/profile/cover/delete") {
            ok("deleted" to (user.remove("cover_id") != null)).also { Accounts.users(store).changed() }
        }
        server.post("/api/profile/video") { ok("video_id" to target(this).optString("video_id")) }
        server.post("/api/profile/video/set") {
            val id = need("media_id")
            ownFile(this, id, "video")
            user.put("video_id", id); Accounts.users(store).changed()
            ok("video_id" to id)
        }
        server.post("/api/profile/video/delete") {
            ok("deleted" to (user.remove("video_id") != null)).also { Accounts.users(store).changed() }
        }
    }
}
