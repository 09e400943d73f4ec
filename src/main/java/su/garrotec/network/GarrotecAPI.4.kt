package su.garrotec.network

import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

class GarrotecAPI {

  private val signedUrlCache = ConcurrentHashMap<String, SignedStreamUrl>()

  // ── Blocks ──
  fun blockAdd(friendPk: String): JSONObject = post("/api/blocks/add", JSONObject().put("friend_key", friendPk)) ?: err()
  fun blockList(): JSONObject = post("/api/blocks/list", JSONObject()) ?: err()
  fun blockRemove(friendPk: String): JSONObject = post("/api/blocks/remove", JSONObject().put("friend_key", friendPk)) ?: err()

  // ── Bots ──
  fun botCreate(name: String, username: String): JSONObject {
    val safeName = name.trim()
    // A leading "@" is dropped only once, after trimming, so " @@bot" is sent as "@bot".
    val safeUsername = username.trim().removePrefix("@")
    return post(
      "/api/bot/create",
      JSONObject()
        .put("name", safeName)
        .put("title", safeName)
        .put("username", safeUsername)
    ) ?: err()
  }
  fun botDelete(botPk: String): JSONObject =
    post("/api/bot/delete", JSONObject().put("bot_pk", botPk.trim()).put("bot_id", botPk.trim()).put("id", botPk.trim())) ?: err()
  fun botGetUpdates(token: String, offset: Long): JSONObject {
    val safeToken = token.trim()
    // A blank token returns an error without any request being made.
    if (safeToken.isEmpty()) return err("token required")
    // The token travels in the Authorization header, not the body; offset goes into the query
    // string as is.
    return get("/api/bot/getUpdates?offset=$offset", mapOf("Authorization" to "Bearer $safeToken")) ?: err()
  }
  fun botGrantAccess(botPk: String, target: String): JSONObject {
    val cleanedTarget = target.trim().removePrefix("@")
    return post(
      "/api/bot/grant",
      JSONObject()
        .put("bot_pk", botPk.trim())
        .put("target", cleanedTarget)
        .put("username", cleanedTarget)
        .put("user_pk", target.trim())
    ) ?: err()
  }
  fun botJoin(botPk: String, username: String): JSONObject {
    val cleaned = username.trim().removePrefix("@")
    return post("/api/bot/join", JSONObject().put("bot_pk", botPk.trim()).put("username", cleaned)) ?: err()
  }
  fun botList(): JSONObject = post("/api/bot/list", JSONObject()) ?: err()
  fun botSearch(query: String): JSONObject =
    post(
      "/api/bot/search",
      org.json.JSONObject()
        .put("q", query.trim())
        .put("query", query.trim()),
    ) ?: err()
  fun botSendMessage(token: String, toPk: String, text: String): JSONObject {
    val cleanToken = token.trim()
    // Fails before any request; the token is then sent in two body fields and as a Bearer header.
    if (cleanToken.isEmpty()) return err("token required")
    return post(
      "/api/bot/sendMessage",
      org.json.JSONObject()
        .put("token", cleanToken)
        .put("bot_token", cleanToken)
        .put("to_pk", toPk.trim())
        .put("chat_id", toPk.trim())
        .put("text", text),
      mapOf("Authorization" to "Bearer $cleanToken"),
    ) ?: err()
  }
  fun botTokenRotate(botPk: String): JSONObject =
    post("/api/bot/token/rotate", JSONObject().put("bot_pk", botPk.trim())) ?: err()
  fun botUpdate(botPk: String, isPublic: Boolean, description: String): JSONObject =
    post(
      "/api/bot/update",
      JSONObject()
        .put("bot_pk", botPk.trim())
        .put("is_public", isPublic)
        .put("description", description.trim()),
    ) ?: err()
  fun buildMediaUrl(mediaId: String): String {
    return buildSignedStreamUrl(mediaId = mediaId, kind = "media")
  }

  /**
   * Tries the video form before the media form, so a path that matches both is signed as a video
   * stream.
   */
  fun buildSignedUrlFromPath(urlOrPath: String): String {
    if (urlOrPath.isBlank()) return ""
    val videoId = extractMediaId(urlOrPath, "video")
    if (videoId != null) return buildVideoStreamUrl(videoId)
    val mediaId = extractMediaId(urlOrPath, "media")
    if (mediaId != null) return buildMediaUrl(mediaId)
    // A relative path that matches neither form is joined to the base URL unsigned; an absolute
    // URL is returned unchanged, and a blank input yields "".
    return if (urlOrPath.startsWith("/")) "${getBaseUrl()}$urlOrPath" else urlOrPath
  }

  /**
   * Returns a URL only from the cache and never signs a new one; an empty string means the caller
   * must build a fresh signed URL.
   */
  fun cachedSignedStreamUrl(mediaId: String, kind: String): String {
    if (mediaId.isBlank()) return ""
    // The key holds the base URL with trailing slashes removed, so a server switch never reuses
    // another host's URL; any kind other than "video" shares the "media" slot.
    val cacheKey = "${getBaseUrl().trimEnd('/')}:${if (kind == "video") "video" else "media"}:$mediaId"
    // Seconds, to match expiresAtSec; e.g. an entry expiring at 1000 is reused at now 969 (31
    // left) but not at 970 (30 left).
    val now = System.currentTimeMillis() / 1000L
    val entry = signedUrlCache[cacheKey] ?: return ""
    // Only reuse a cached URL that stays valid for more than 30 more seconds
    return if (entry.expiresAtSec - now > 30L) entry.url else ""
  }

  // ── Call signaling ──
  /** Answer or accept an incoming call invitation. */
  fun callAnswer(callId: String, sdpAnswer: String, accepted: Boolean): JSONObject =
    post(
      "/api/call/answer",
      JSONObject()
        .put("call_id", callId)
        .put("sdp_answer", sdpAnswer)
        .put("accepted", accepted),
    ) ?: err()

  /** Decline an incoming call (same as answer with accepted=false). */
  fun callDecline(callId: String): JSONObject = callAnswer(callId, "", false)

  /** End an active call session. */
  fun callEnd(callId: String, reason: String): JSONObject =
    post(
      "/api/call/end",
      JSONObject()
        .put("call_id", callId)
        .put("reason", reason),
    ) ?: err()

  /** Send an ICE candidate to the server. */
  fun callIce(callId: String, candidate: String, sdpMid: String, sdpMlineIndex: Int): JSONObject =
    post(
      "/api/call/ice",
      JSONObject()
        .put("call_id", callId)
        .put("candidate", candidate)
        .put("sdp_mid", sdpMid)
        .put("sdp_mline_index", sdpMlineIndex),
    ) ?: err()

  /** Initiate an outgoing call. */
  fun callInvite(
    friendKey: String,
    sdpOffer: String,
    callType: String,
    aesKeyEncrypted: String,
    clientCallId: String,
  ): JSONObject =
    post("/api/call/invite", JSONObject().apply {
      put("friend_key", friendKey)
      put("sdp_offer", sdpOffer)
      put("call_type", callType)
      put("aes_key_encrypted", aesKeyEncrypted)
      // An empty clientCallId leaves call_id out of the body instead of sending "".
      if (clientCallId.isNotEmpty()) put("call_id", clientCallId)
    }) ?: err()

  /** Query the server for call status. */
  fun callStatus(): JSONObject =
    post("/api/call/status", JSONObject()) ?: err()
  /**
   * Always returns an error with no request; both secrets are ignored.
   */
  fun changeSecret(oldSk: String, newSk: String): JSONObject = err("legacy_auth_disabled")
  fun channelAdmins(channelId: String): JSONObject =
    post("/api/channel/admins", JSONObject().put("channel_id", channelId)) ?: err()
  fun channelAvatarAdd(channelId: String, mediaId: String): JSONObject =
    post("/api/channel/avatar/add", JSONObject().put("channel_id", channelId).put("media_id", mediaId)) ?: err()
  fun channelAvatarDelete(channelId: String, mediaId: String): JSONObject =
    post("/api/channel/avatar/delete", JSONObject().put("channel_id", channelId).put("media_id", mediaId)) ?: err()
  fun channelAvatars(channelId: String): JSONObject =
    post("/api/channel/avatars", JSONObject().put("channel_id", channelId)) ?: err()
  fun channelComment(postId: String, text: String, e2eeVersion: Int): JSONObject =
    post("/api/channel/post/comment", JSONObject().put("post_id", postId).put("text", text).put("e2ee_version", e2eeVersion)) ?: err()
  fun channelCommentReact(commentId: String, emoji: String): JSONObject =
    post("/api/channel/post/comment/react", JSONObject().put("comment_id", commentId).put("emoji", emoji)) ?: err()
  fun channelComments(postId: String): JSONObject =
    post("/api/channel/post/comments", JSONObject().put("post_id", postId)) ?: err()
  fun channelCoverSet(channelId: String, mediaId: String): JSONObject =
    post("/api/channel/cover/set", JSONObject().put("channel_id", channelId).put("media_id", mediaId)) ?: err()
  fun channelCovers(channelIds: List<String>): JSONObject =
    post("/api/channel/covers", JSONObject().put("channel_ids", JSONArray(channelIds.take(100)))) ?: err()
  fun channelCreate(title: String, description: String, accentHue: Int): JSONObject =
    post("/api/channel/create", JSONObject().apply {
      put("title", title)
      put("accent_hue", accentHue)
      // An empty description is left out of the body rather than sent as "".
      if (description.isNotEmpty()) put("description", description)
    }) ?: err()
  fun channelDelete(channelId: String): JSONObject =
    post("/api/channel/delete", JSONObject().put("channel_id", channelId)) ?: err()
  fun channelE2eeAudience(channelId: String, missingOnly: Boolean): JSONObject =
    post("/api/channel/e2ee/audience", JSONObject().put("channel_id", channelId).put("missing_only", missingOnly)) ?: err()
}
