package su.garrotec.network

import android.content.SharedPreferences
import app.auth.TokenStore
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

class GarrotecAPI @Inject constructor(
    private val prefs: SharedPreferences,
    private val tokens: TokenStore,
) {
  private var _currentIndex = 0
  private val signedUrlCache = ConcurrentHashMap<String, SignedStreamUrl>()
  private val _baseUrls: MutableList<String> = mutableListOf()
  val client: OkHttpClient = OkHttpClient()

  /**
   * Streams a media file to disk without ever holding it wholly in memory. The HTTP body is read
   * through a fixed buffer straight into a file beside [target]; only on a complete download is
   * that temp file renamed onto [target]. [target] therefore never exists half-written — a partial
   * body is deleted, not kept.
   *
   * [onProgress] is reported with bytes received and the declared `Content-Length` (0 when the
   * server declared none) as the file fills, on the download thread.
   *
   * A body over [maxBytes] is rejected twice: on the declared `Content-Length`, and again on the
   * bytes actually written, because a server is not obliged to declare the size it sends.
   */
  fun fetchMediaToFile(
      url: String, target: File, onProgress: ((Long, Long) -> Unit)?, maxBytes: Long,
  ): Boolean {
    if (maxBytes <= 0L) return false
    target.parentFile?.mkdirs()
    val temp = File(target.absolutePath + ".tmp")
    temp.delete()
    return try {
      mediaClient.newCall(Request.Builder().url(url).get().build()).execute().use { resp ->
        if (!resp.isSuccessful) {
          return false
        }
        val body = resp.body ?: return false
        val total = body.contentLength().coerceAtLeast(0L)
        if (total > maxBytes) {
          return false
        }
        var received = 0L
        var lastReported = 0L
        var overCeiling = false
        FileOutputStream(temp).use { out ->
          body.byteStream().use { input ->
            val buf = ByteArray(64 * 1024)
            while (true) {
              val n = input.read(buf)
              if (n == -1) break
              if (received > maxBytes - n) {
                overCeiling = true
                break
              }
              out.write(buf, 0, n)
              received += n
              if (received - lastReported >= 256 * 1024 || (total > 0L && received >= total)) {
                onProgress?.invoke(received, total)
                lastReported = received
              }
            }
            // Report whatever arrived since the last throttled update.
            if (received != lastReported && onProgress != null) {
              onProgress(received, total)
            }
          }
        }
        if (overCeiling) {
          return false
        }
        if (total > 0 && received != total) {
          return false
        }
        if (received <= 0L) return false
        if (target.exists()) target.delete()
        if (!temp.renameTo(target)) return false
        received > 0L && target.length() > 0L
      }
    } catch (e: Exception) {
      false
    } finally {
      // renameTo clears the source, so on success there is nothing left to remove; on any
      // earlier return the partial download must not be left eating storage.
      if (temp.exists()) temp.delete()
    }
  }

  fun fetchMusicEffectBytes(pathOrUrl: String): ByteArray = fetchAnimatedEmojiBytes(pathOrUrl)

  fun fetchSemanticEffectBytes(pathOrUrl: String): ByteArray = fetchAnimatedEmojiBytes(pathOrUrl)

  fun fetchStickerPackBytes(pathOrUrl: String): ByteArray = fetchAnimatedEmojiBytes(pathOrUrl)

  fun forgetSignedMedia(mediaId: String) {
    if (mediaId.isBlank()) return
    signedUrlCache.remove("${baseUrl.trimEnd(*charArrayOf())}:video:$mediaId")
    signedUrlCache.remove("${baseUrl.trimEnd(*charArrayOf())}:media:$mediaId")
  }

  val baseUrl: String get() = synchronized(_baseUrls) { _baseUrls.getOrElse(_currentIndex) { "" } }
  fun getChallenge(pk: String): JSONObject = post("/api/auth/challenge", JSONObject().put("public_key", pk)) ?: err()
  fun getCryptoKey(pk: String): JSONObject = post("/api/crypto/get", JSONObject().put("", pk)) ?: err()
  val currentServerIndex: Int get() = synchronized(_baseUrls) { _currentIndex }
  val friends: JSONObject get() = post("/api/friends", JSONObject()) ?: err()
  val legacyAccountSecret: String? get() = null
  fun getMedia(mediaId: String): JSONObject = post("/api/media/info", JSONObject().put("media_id", mediaId)) ?: err()
  fun getMessages(friendKey: String?, limit: Int): JSONObject {
    val body = JSONObject().put("limit", limit)
    if (friendKey != null) body.put("friend_key", friendKey)
    return post("/api/messages", body) ?: err()
  }
  fun getPinnedMessage(friendKey: String): JSONObject = post("/api/pinned", JSONObject().put("friend_key", friendKey)) ?: err()
  val publicKey: String? get() = tokens.publicKey
  val serverList: List<String> get() = synchronized(_baseUrls) { _baseUrls.toList() }
  val sessionToken: String? get() = tokens.accessToken?.takeIf { it.isNotEmpty() }
  val stickers: JSONObject get() = post("/api/sticker/list", JSONObject()) ?: err()
  val stories: JSONObject get() = post("/api/story/list", JSONObject()) ?: err()
  val turnCredentials: JSONObject get() = post("/api/call/turn_credentials", JSONObject()) ?: err()
  val username: String? get() = tokens.username
  fun hasAuthenticatedSession(): Boolean = tokens.accessToken.isNullOrBlank().not() && tokens.publicKey.isNullOrBlank().not()
  fun identityAppend(op: JSONObject): JSONObject = post("/api/identity/append", JSONObject().put("", op)) ?: err()
  fun identityEpoch(epoch: JSONObject): JSONObject = post("/api/identity/epoch", JSONObject().put("epoch", epoch)) ?: err()
  fun identityLogs(accounts: List<String>): JSONObject = post("/api/identity/logs", JSONObject().put("accounts", JSONArray(accounts.take(50)))) ?: err()
  fun imapAck(packetId: String): JSONObject = post("/api/imap/ack", JSONObject().put("packet_id", packetId)) ?: err()
  fun imapPing(friendKey: String): JSONObject = post("/api/imap/ping", JSONObject().put("friend_key", friendKey)) ?: err()
  fun imapReadInbox(forPk: String, limit: Int): JSONObject =
      post("/api/imap/read", JSONObject().put("for_pk", forPk).put("", "explicit").put("limit", limit)) ?: err()
  fun imapSend(friendKey: String, text: String, msgId: String, replyToId: String, disappearAfter: Int): JSONObject {
    val body = JSONObject().put("friend_key", friendKey).put("text", text)
    if (msgId.isNotEmpty()) body.put("msg_id", msgId)
    if (replyToId.isNotEmpty()) body.put("reply_to_id", replyToId)
    if (disappearAfter > 0) body.put("disappear_after", disappearAfter)
    return post("/api/imap/send", body) ?: err()
  }
  fun imapSendEnvelope(payload: JSONObject): JSONObject = post("/api/imap/send", payload) ?: err()

  fun imapSendMedia(friendKey: String, mediaId: String, mediaType: String, filename: String, size: Int): JSONObject {
    val body = JSONObject().put("friend_key", friendKey).put("media_id", mediaId).put("media_type", mediaType)
    if (filename.isNotEmpty()) body.put("filename", filename)
    if (size > 0) body.put("size", size)
    return post("/api/imap/send_media", body) ?: err()
  }
  fun imapSendMediaEnvelope(payload: JSONObject): JSONObject = post("/api/imap/send_media", payload) ?: err()
  fun imapSendRead(friendKey: String, msgId: String): JSONObject =
      post("/api/imap/read", JSONObject().put("friend_key", friendKey).put("msg_id", msgId)) ?: err()
  fun imapStatus(): JSONObject = post("/api/imap/status", JSONObject()) ?: err()
  fun imapTest(): JSONObject = post("/api/imap/test", JSONObject()) ?: err()
  fun imapToggle(enabled: Boolean): JSONObject = post("/api/imap/toggle", JSONObject().put("enabled", enabled)) ?: err()
  fun inviteCreate(tokenHashB64: String, expiresAtSec: Long?, maxUses: Int, label: String?): JSONObject {
    val body = JSONObject().put("token_hash", tokenHashB64).put("max_uses", maxUses)
    if (expiresAtSec != null) body.put("expires_at", expiresAtSec)
    if (!label.isNullOrBlank()) body.put("label", label)
    return post("/api/invites/create", body) ?: err()
  }
  fun inviteList(includeExpired: Boolean, includeRevoked: Boolean): JSONObject =
      post("/api/invites/list", JSONObject().put("include_expired", includeExpired).put("include_revoked", includeRevoked)) ?: err()
  fun inviteRedeem(token: String): JSONObject = post("/api/invites/redeem", JSONObject().put("token", token)) ?: err()
  fun inviteRevoke(inviteId: String?, tokenHashB64: String?): JSONObject {
    val body = JSONObject()
    if (inviteId != null) body.put("invite_id", inviteId)
    if (tokenHashB64 != null) body.put("token_hash", tokenHashB64)
    return post("/api/invites/revoke", body) ?: err()
  }
}
