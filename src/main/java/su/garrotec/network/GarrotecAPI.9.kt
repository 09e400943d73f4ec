package su.garrotec.network

import android.content.Context
import android.os.Build
import app.attachment.CryptoManager
import app.auth.TokenStore
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

class GarrotecAPI private constructor(private val ctx: Context?) {
    private var _currentIndex = 0
    private val _baseUrls = CopyOnWriteArrayList<String>()
    private val tokens: TokenStore = TokenStore(ctx)

    /**
     * Always returns an error without any request; every argument is ignored.
     */
    fun register(
        username: String,
        pk: String,
        sk: String,
        cryptoPubkey: String,
    ): JSONObject =
        err("legacy_auth_disabled")

    fun registerV2(
        username: String,
        pk: String,
        cryptoPubkey: String,
        signature: String,
        deviceId: String,
    ): JSONObject {
        val body = JSONObject()
            .put("public_key", pk)
            .put("username", username)
            .put("crypto_pubkey", cryptoPubkey)
            .put("signature", signature)
            .put("device_id", deviceId)
            .put("device_name", Build.MODEL ?: "Android")
            .put("platform", "android")
            .put("app_version", buildConfigVersion)
        val resp = post("/api/auth/register_v2", body) ?: return err()
        // Tokens are stored only after a non-null response; the secret key argument is passed as
        // empty since this flow sends a signature instead of a secret.
        saveTokensFromResponse(resp, pk, "", username)
        return resp
    }

    fun passkeysList(): JSONObject {
        val resp = post("/api/auth/passkeys", JSONObject())
        // A null response, such as a failed request, is turned into the default error object, so
        // callers always get a JSONObject.
        if (resp == null) return err()
        return resp
    }

    fun persistActiveServerNow() {
        // Forces the active server to be saved even if it would otherwise be skipped.
        persistActiveServerIfNeeded(force = true)
    }

    fun postStory(
        text: String,
        imageId: String,
        videoId: String,
        linkUrl: String,
        emoji: String,
        mediaItems: JSONArray?,
        ttlSeconds: Int,
        e2eeEnabled: Boolean,
        e2eeScopeId: String,
        e2eeVersion: Int,
        e2eeKeys: JSONArray?,
        mediaE2ee: Boolean,
        groupMediaFormatVersion: Int,
        audienceMode: String,
    ): JSONObject {
        val body = JSONObject().put("text", text).put("ttl_seconds", ttlSeconds).put("e2ee_enabled", e2eeEnabled)
        if (imageId.isNotEmpty()) body.put("image_id", imageId)
        if (videoId.isNotEmpty()) body.put("video_id", videoId)
        // An empty media array is left out, the same as a null one.
        if (mediaItems != null && mediaItems.length() > 0) body.put("media_items", mediaItems)
        if (linkUrl.isNotEmpty()) body.put("link_url", linkUrl)
        if (emoji.isNotEmpty()) body.put("emoji", emoji)
        if (e2eeEnabled) {
            body.put("e2ee_scope_id", e2eeScopeId)
            body.put("e2ee_version", e2eeVersion)
            // An encrypted story always carries a key array, empty when none was given.
            body.put("e2ee_keys", e2eeKeys ?: JSONArray())
            body.put("media_e2ee", mediaE2ee)
            if (mediaE2ee) {
                // The format version only matters for encrypted media, so it is omitted otherwise.
                body.put("group_media_format_version", groupMediaFormatVersion)
            }
            // The audience mode is sent only for encrypted stories and only when it differs from
            // "all", so "all" relies on the server default.
            if (audienceMode != "all") {
                body.put("audience_mode", audienceMode)
            }
        }
        val resp = post("/api/story/post", body)
        if (resp == null) return err()
        return resp
    }

    fun reactMessage(friendKey: String, messageId: String, emoji: String): JSONObject {
        val body = JSONObject()
            .put("friend_key", friendKey)
            .put("message_id", messageId)
            .put("emoji", emoji)
        val resp = post("/api/react", body)
        if (resp == null) return err()
        return resp
    }

    fun pinMessage(friendKey: String, msgId: String): JSONObject {
        // The same id goes under three field names so the server can read whichever one it
        // expects.
        val body = JSONObject()
            .put("friend_key", friendKey)
            .put("message_id", msgId)
            .put("msg_id", msgId)
            .put("message_pk", msgId)
        val resp = post("/api/pin", body)
        if (resp == null) return err()
        return resp
    }

    fun reactMusic(musicId: String, emoji: String, friendKey: String): JSONObject {
        val body = JSONObject()
            .put("music_id", musicId)
            .put("emoji", emoji)
            .put("friend_key", friendKey)
        val resp = post("/api/music_reaction", body)
        if (resp == null) return err()
        return resp
    }

    fun presenceGet(friendPk: String): JSONObject {
        val resp = post("/api/presence/get", JSONObject().put("friend_pk", friendPk))
        if (resp == null) return err()
        return resp
    }

    fun presenceClear(): JSONObject {
        val resp = post("/api/presence/clear", JSONObject())
        if (resp == null) return err()
        return resp
    }

    fun presencePush(ciphers: Map<String, String>, ts: Double): JSONObject {
        val obj = JSONObject()
        // Each cipher is keyed by the map key as given, so the map keys become the field names
        // inside "ciphers".
        for ((k, v) in ciphers) obj.put(k, v)
        val body = JSONObject().put("ciphers", obj).put("ts", ts)
        val resp = post("/api/presence", body)
        if (resp == null) return err()
        return resp
    }

    fun profileAvatarAdd(mediaId: String): JSONObject {
        val resp = post("/api/profile/avatar/add", JSONObject().put("media_id", mediaId))
        if (resp == null) return err()
        return resp
    }

    fun profileAvatarDelete(mediaId: String): JSONObject {
        val resp = post("/api/profile/avatar/delete", JSONObject().put("media_id", mediaId))
        if (resp == null) return err()
        return resp
    }

    fun recoveryStatus(): JSONObject {
        val resp = post("/api/auth/recovery/status", JSONObject())
        if (resp == null) return err()
        return resp
    }

    fun recoverySet(saltB64: String, codes: JSONArray): JSONObject {
        val body = JSONObject()
            .put("salt", saltB64)
            .put("codes", codes)
        val resp = post("/api/auth/recovery/set", body)
        if (resp == null) return err()
        return resp
    }

    fun recoveryRestore(pk: String, verifierB64: String?): JSONObject {
        val body = JSONObject().put("public_key", pk)
        // The verifier is sent only when given; a null leaves the field out entirely.
        if (verifierB64 != null) body.put("verifier", verifierB64)
        val resp = post("/api/auth/recovery/restore", body)
        if (resp == null) return err()
        return resp
    }

    fun removeFriend(friendKey: String, block: Boolean): JSONObject {
        val body = JSONObject()
            .put("friend_key", friendKey)
            .put("block", block)
        val resp = post("/api/remove_friend", body)
        if (resp == null) return err()
        return resp
    }

    fun profileGet(userPk: String): JSONObject {
        val body = JSONObject().put("user_pk", userPk.trim())
        val resp = post("/api/profile/get", body)
        if (resp == null) return err()
        return resp
    }

    fun profileMe(): JSONObject {
        val resp = post("/api/profile/me", JSONObject())
        if (resp == null) return err()
        return resp
    }

    fun profileUpdate(firstName: String, lastName: String, about: String, birthDate: String): JSONObject {
        val body = JSONObject()
            .put("first_name", firstName.trim())
            .put("last_name", lastName.trim())
            .put("about", about.trim())
            .put("birth_date", birthDate.trim())
        val resp = post("/api/profile/update", body)
        if (resp == null) return err()
        return resp
    }

    fun profileSetUsername(username: String): JSONObject {
        // The username is trimmed before u("@") is applied, so surrounding spaces never reach that
        // call.
        val body = JSONObject().put("username", username.trim().u("@"))
        val resp = post("/api/profile/username", body)
        if (resp == null) return err()
        return resp
    }

    fun profileCover(userPk: String): JSONObject {
        val body = JSONObject()
        // A blank user key sends an empty body rather than an empty user_pk field.
        if (!userPk.isBlank()) body.put("user_pk", userPk.trim())
        val resp = post("/api/profile/cover", body)
        if (resp == null) return err()
        return resp
    }

    fun profileCoverSet(mediaId: String): JSONObject {
        val resp = post("/api/profile/cover/set", JSONObject().put("media_id", mediaId))
        if (resp == null) return err()
        return resp
    }

    fun profileCoverDelete(): JSONObject {
        val resp = post("/api/profile/cover/delete", JSONObject())
        if (resp == null) return err()
        return resp
    }

    fun profileVideo(userPk: String): JSONObject {
        val body = JSONObject()
        if (!userPk.isBlank()) body.put("user_pk", userPk.trim())
        val resp = post("/api/profile/video", body)
        if (resp == null) return err()
        return resp
    }

    fun profileVideoSet(mediaId: String): JSONObject {
        val resp = post("/api/profile/video/set", JSONObject().put("media_id", mediaId))
        if (resp == null) return err()
        return resp
    }

    fun profileVideoDelete(): JSONObject {
        val resp = post("/api/profile/video/delete", JSONObject())
        if (resp == null) return err()
        return resp
    }

    fun profileAvatars(userPk: String): JSONObject {
        val body = JSONObject()
        // Unlike profileCover and profileVideo, the key is sent untrimmed here.
        if (!userPk.isBlank()) body.put("user_pk", userPk)
        val resp = post("/api/profile/avatars", body)
        if (resp == null) return err()
        return resp
    }

    fun publishCryptoKey(cryptoPubkey: String): JSONObject {
        val body = JSONObject().put("crypto_pubkey", cryptoPubkey)
        val userPk = tokens.getPublicKey().orEmpty()
        // Signed with the identity key only when a public key is stored and a context is available
        if (userPk.isNotBlank() && ctx != null) {
            // The signed message binds the stored identity public key to the crypto key, joined by
            // newlines under a fixed prefix; the server must rebuild exactly these bytes to
            // verify.
            val message = "GARROTEC_PUBLISH_KEY\n$userPk\n$cryptoPubkey".toByteArray(Charsets.UTF_8)
            val sig = CryptoManager.instance.signWithIdentity(ctx, message)
            // If signing fails the key is still published, just without a signature.
            if (sig != null) body.put("signature", sig)
        }
        val resp = post("/api/crypto/publish", body)
        if (resp == null) return err()
        return resp
    }

    fun paymentAccountStatus(): JSONObject {
        val resp = post("/api/payments/account/status", JSONObject())
        if (resp == null) return err()
        return resp
    }

    fun paymentAccountConnect(shopId: String, secret: String): JSONObject {
        val body = JSONObject()
            .put("shop_id", shopId)
            .put("secret", secret)
        val resp = post("/api/payments/account/connect", body)
        if (resp == null) return err()
        return resp
    }

    fun paymentAccountDisconnect(): JSONObject {
        val resp = post("/api/payments/account/disconnect", JSONObject())
        if (resp == null) return err()
        return resp
    }

    // Never removes the last server; keeps the active one unless allowActive is set
    fun removeServer(url: String, allowActive: Boolean): Boolean {
        // Compare in normalized form so the same server written differently still matches the
        // stored entry.
        val normalized = normalizeBaseUrl(url)
        var removed = false
        // Locking on the list keeps the index lookup, removal and active index update as one step;
        // the copy-on-write list alone would not keep _currentIndex consistent with it.
        synchronized(_baseUrls) {
            // A single remaining server is never removed, so the list cannot become empty and
            // index 0 stays valid.
            if (_baseUrls.size <= 1) return@synchronized
            val index = _baseUrls.indexOf(normalized)
            if (index < 0) return@synchronized
            // Captured before removal, because removeAt shifts positions and the old index may
            // then name a different server or fall out of range.
            val activeUrl = _baseUrls.getOrNull(_currentIndex)
            if (!allowActive && normalized == activeUrl) return@synchronized
            _baseUrls.removeAt(index)
            // Recompute the active index by URL, not by position: removing an entry before the
            // active one shifts it down by one. Example: urls [a,b,c], active c at 2, remove a, so
            // c is now at 1 and the index follows it.
            val nextActiveIndex = activeUrl?.let { _baseUrls.indexOf(it) } ?: -1
            // Falls back to 0 when the active URL was the one removed (only possible with
            // allowActive) or no active URL was found, so the index always points inside the list.
            _currentIndex = nextActiveIndex.takeIf { it >= 0 } ?: 0
            removed = true
        }
        return removed
    }

}
