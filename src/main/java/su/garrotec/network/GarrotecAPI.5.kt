package su.garrotec.network

import app.auth.TokenStore
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

class GarrotecAPI {

    private val client: OkHttpClient

    private val tokens: TokenStore

    fun channelList() = post("/api/channel/list", JSONObject()) ?: err()
    fun channelGroupsMine() = post("/api/channel/groups/mine", JSONObject()) ?: err()

    /** Falls back to the settings endpoint when the update call does not report success. */
    fun channelUpdate(channelId: String, title: String, description: String, commentsEnabled: Boolean, reactionsEnabled: Boolean, postsOnlyOwner: Boolean, downloadsEnabled: Boolean?, category: String?): JSONObject {
        val body = JSONObject().put("channel_id", channelId).put("title", title).put("description", description)
            .put("comments_enabled", commentsEnabled).put("reactions_enabled", reactionsEnabled).put("posts_only_owner", postsOnlyOwner)
        downloadsEnabled?.let { body.put("downloads_enabled", it) }
        category?.let { body.put("category", it) }
        val localFirst = post("/api/channel/update", body)
        // Counts as success when "success" is true, or when "success" is absent and "ok" is true.
        // An explicit "success": false wins over "ok". A null response also fails this test.
        if (localFirst?.optBoolean("success", (localFirst?.optBoolean("ok", false) ?: false)) == true) return localFirst
        // The same body is sent again unchanged to the settings endpoint. This second call happens
        // on a non-success reply and also when the first call returned nothing.
        val remote = post("/api/channel/settings", body)
        // Prefers the settings reply, even when it carries no success flag. The first reply is
        // returned only when the second call yields nothing, and err() runs only when both are
        // null.
        return remote ?: localFirst ?: err()
    }
    fun channelSetColor(channelId: String, accentHue: Int) =
        post("/api/channel/set_color", JSONObject().put("channel_id", channelId).put("accent_hue", accentHue)) ?: err()

    fun channelGroups(channelId: String) = post("/api/channel/groups", JSONObject().put("channel_id", channelId)) ?: err()
    fun channelGroupCreate(channelId: String, title: String, description: String, audience: String) =
        post("/api/channel/group/create", JSONObject().put("channel_id", channelId).put("title", title).put("description", description).put("audience", audience)) ?: err()

    fun channelGroupSend(groupId: String, text: String, mediaId: String, mediaE2eeVersion: Int, mediaFormatVersion: Int): JSONObject {
        val b = JSONObject().put("group_id", groupId).put("text", text)
        if (mediaId.isNotBlank()) b.put("media_id", mediaId)
        // The version fields are sent only together with a media id. A zero or negative version
        // omits both of them, so the format version never travels without the e2ee version.
        if (mediaId.isNotBlank() && mediaE2eeVersion > 0) { b.put("media_e2ee_version", mediaE2eeVersion); b.put("media_format_version", mediaFormatVersion) }
        return post("/api/channel/group/send", b) ?: err()
    }

    fun channelGroupUpdate(groupId: String, title: String?, audience: String?, closed: Boolean?, description: String?, avatarId: String?): JSONObject {
        val body = JSONObject().put("group_id", groupId); if (title != null) body.put("title", title); if (audience != null) body.put("audience", audience)
        if (closed != null) body.put("closed", closed); if (description != null) body.put("description", description); if (avatarId != null) body.put("avatar_id", avatarId)
        return post("/api/channel/group/update", body) ?: err()
    }
    fun channelGroupBots(groupId: String) = post("/api/channel/group/bots", JSONObject().put("group_id", groupId)) ?: err()
    fun channelGroupBotAdd(groupId: String, bot: String) =
        post("/api/channel/group/bot/add", JSONObject().put("group_id", groupId).put("bot_pk", bot)) ?: err()
    fun channelGroupBotRemove(groupId: String, bot: String) =
        post("/api/channel/group/bot/remove", JSONObject().put("group_id", groupId).put("bot_pk", bot)) ?: err()
    fun channelGroupMessages(groupId: String, afterId: Long, limit: Int) =
        post("/api/channel/group/messages", JSONObject().put("group_id", groupId).put("after_id", afterId).put("limit", limit)) ?: err()

    fun channelPost(channelId: String, text: String, imageId: String, videoId: String, coverId: String, meta: String, e2eeVersion: Int, mediaE2ee: Boolean, groupMediaFormatVersion: Int, fileId: String, noDownload: Boolean): JSONObject {
        val body = JSONObject().put("channel_id", channelId).put("text", text).put("meta", meta)
            .put("e2ee_version", e2eeVersion).put("media_e2ee", mediaE2ee)
        // The format version is included only for end-to-end encrypted media. Otherwise the server
        // sees just "media_e2ee": false.
        if (mediaE2ee) body.put("group_media_format_version", groupMediaFormatVersion)
        // Empty ids are left out rather than sent as empty strings. A blank but non-empty id (for
        // example " ") is still sent, unlike the isNotBlank check in channelGroupSend.
        if (imageId.isNotEmpty()) body.put("image_id", imageId)
        if (videoId.isNotEmpty()) body.put("video_id", videoId)
        if (coverId.isNotEmpty()) body.put("cover_id", coverId)
        if (fileId.isNotEmpty()) body.put("file_id", fileId)
        if (noDownload) body.put("no_download", true)
        return post("/api/channel/post", body) ?: err()
    }

    fun channelPosts(channelId: String, beforeSeq: Int): JSONObject {
        val body = JSONObject().put("channel_id", channelId)
        // Zero or a negative value omits "before_seq", which requests the first page. Any positive
        // value pages backwards from that sequence.
        if (beforeSeq > 0) body.put("before_seq", beforeSeq)
        return post("/api/channel/posts", body) ?: err()
    }

    fun commentMusic(musicId: String, text: String, friendKey: String): JSONObject {
        return post("/api/music_comment", JSONObject().put("music_id", musicId).put("text", text).put("friend_key", friendKey)) ?: err()
    }
    fun channelLike(postId: String) = post("/api/channel/post/like", JSONObject().put("post_id", postId)) ?: err()
    fun channelPostDelete(postId: String) = post("/api/channel/post/delete", JSONObject().put("post_id", postId)) ?: err()
    fun channelReact(postId: String, emoji: String) =
        post("/api/channel/post/react", JSONObject().put("post_id", postId).put("emoji", emoji)) ?: err()
    /**
     * The limit is clamped before sending: 0 becomes 1, 500 becomes 100, and 40 is sent as is.
     */
    fun channelEvents(limit: Int) = post("/api/channel/events", JSONObject().put("limit", limit.coerceIn(1, 100))) ?: err()

    fun channelGroupPollCreate(groupId: String, question: String, options: List<String>): JSONObject {
        val body = JSONObject().put("group_id", groupId).put("question", question)
        // Options keep their list order, so the option_index later passed to channelGroupPollVote
        // refers to a position in this list.
        val arr = org.json.JSONArray(); options.forEach { arr.put(it) }
        body.put("options", arr)
        return post("/api/channel/group/poll/create", body) ?: err()
    }

    fun channelGroupPollVote(messageId: Long, optionIndex: Int) =
        post("/api/channel/group/poll/vote", JSONObject().put("message_id", messageId).put("option_index", optionIndex)) ?: err()

    /** Назначить/снять администратора канала. */
    fun channelSetAdmin(channelId: String, user: String, isAdmin: Boolean): JSONObject {
        // Revoking admin sends the role "subscriber"; there is no separate remove call.
        val body = JSONObject().put("channel_id", channelId).put("user_pk", user).put("role", if (isAdmin) "admin" else "subscriber")
        return post("/api/channel/admin/set", body) ?: err()
    }

    fun channelGroupJoin(inviteCode: String) = post("/api/channel/group/join", JSONObject().put("invite_code", inviteCode)) ?: err()

    fun channelE2eePutKeys(channelId: String, keyVersion: Int, keys: org.json.JSONArray, rotate: Boolean): JSONObject {
        val body = JSONObject().put("channel_id", channelId).put("key_version", keyVersion).put("keys", keys).put("rotate", rotate)
        return post("/api/channel/e2ee/keys/put", body) ?: err()
    }

    fun channelE2eeGetKey(channelId: String) = post("/api/channel/e2ee/key/get", JSONObject().put("channel_id", channelId)) ?: err()
    fun channelE2eeRequestKey(channelId: String) = post("/api/channel/e2ee/key/request", JSONObject().put("channel_id", channelId)) ?: err()
    fun channelInfo(channelId: String) = post("/api/channel/info", JSONObject().put("channel_id", channelId)) ?: err()

    fun channelLeave(channelId: String): JSONObject = post("/api/channel/leave", JSONObject().put("channel_id", channelId)) ?: err()
    fun channelJoin(inviteCode: String): JSONObject = post("/api/channel/join", JSONObject().put("invite_code", inviteCode)) ?: err()

    // ═══ Games (Checkers / Chess) ═══
    fun checkersState(opponentPk: String): JSONObject = post("/api/games/checkers/state", JSONObject().put("opponent_pk", opponentPk)) ?: err()

    fun chessState(opponentPk: String): JSONObject = post("/api/games/chess/state", JSONObject().put("opponent_pk", opponentPk)) ?: err()

    fun checkConnection(): JSONObject = try {
        val r = get("/api/status")
        // Any reply with success=true or a "server" key counts as reachable. The caller gets only
        // a normalized success flag, never the server's payload.
        if (r != null && (r.optBoolean("success") || r.has("server"))) JSONObject().put("success", true) else JSONObject().put("success", false)
    } catch (_: Exception) {
        JSONObject().put("success", false)
    }

    fun connectWebSocket(listener: WebSocketListener): WebSocket? {
        // Without an access token no socket is opened and null is returned, the same result as a
        // failed connect.
        val token = tokens.getAccessToken() ?: return null
        val ws = baseUrl.replace("https://", "wss://").replace("http://", "ws://") + "/ws"
        val req = Request.Builder().url(ws).header("Authorization", "Bearer $token").build()
        // Connection errors that happen later arrive through the listener. Only exceptions raised
        // while creating the socket become null here.
        return try { client.newWebSocket(req, listener) } catch (_: Exception) { null }
    }
}
