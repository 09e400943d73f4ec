package su.garrotec.network

import android.os.Build
import android.util.Base64
import app.attachment.RestoreCodec
import app.auth.TokenStore
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.security.SecureRandom
import org.json.JSONArray
import org.json.JSONObject

@Suppress("unused")
class GarrotecAPI(private val tokens: TokenStore) {

    private val client = OkHttpClient.Builder()
        .build()
    private val JSON_MT = "application/json; charset=utf-8".toMediaType()

    private val _baseUrls = mutableListOf<String>()

    private fun restorePost(json: JSONObject): JSONObject {
        val body = json.toString().toRequestBody(JSON_MT)
        val req = Request.Builder().url("${getBaseUrl()}/api/crypto/restore").post(body).build()
        // A null body throws through err; a body that is not JSON throws from JSONObject. HTTP
        // status is not checked.
        return client.newCall(req).execute().use { resp ->
            resp.body?.string()?.let { JSONObject(it) } ?: err("empty response")
        }
    }

    private fun saveTokensFromResponse(resp: JSONObject, pk: String, sk: String, username: String?) {
        // When success is not true, nothing is stored, not even the public key or username.
        if (!resp.optBoolean("success")) return
        
        val at = resp.optString("access_token")
        val rt = resp.optString("refresh_token")
        val aexp = resp.optLong("access_expires_at")
        val rexp = resp.optLong("refresh_expires_at")
        
        // Tokens are saved only when both are non-empty. Missing expiry fields are stored as 0.
        if (at.isNotEmpty() && rt.isNotEmpty()) {
            tokens.saveTokens(at, rt, aexp, rexp)
        }
        
        // Both branches store pk, so sk does not change the outcome.
        if (pk.isNotEmpty() && sk.isNotEmpty()) {
            tokens.setPublicKey(pk)
        } else if (pk.isNotEmpty()) {
            tokens.setPublicKey(pk)
        }
        
        val user = resp.optJSONObject("user")
        // A non-null username argument wins, even if it is empty; in that case nothing is stored.
        val uname = username ?: user?.optString("username").orEmpty()
        if (uname.isNotEmpty()) {
            tokens.setUsername(uname)
        }
    }

    fun addServer(url: String): Boolean {
        // Entries are deduplicated by their normalized form. Blank results and URLs that fail
        // isEndpointAllowed are rejected with false.
        val normalized = normalizeBaseUrl(url)
        if (normalized.isBlank()) return false
        if (!isEndpointAllowed(normalized)) return false
        // The duplicate check and the add run under the same lock, so two callers adding the same
        // URL register it only once.
        synchronized(_baseUrls) {
            if (_baseUrls.contains(normalized)) return false
            _baseUrls.add(normalized)
        }
        return true
    }

    fun addFriend(friendKey: String): JSONObject {
        val key = friendKey.trim()
        if (key.isEmpty()) return err("empty_friend_key")

        val nested = JSONObject().put("friend_key", key)
        val viaFriends = post("/api/friends/add", nested)
        // The friends route is tried first and /api/add_friend is the fallback. Both get the same
        // body, and a null result falls through.
        if (viaFriends?.optBoolean("success") == true) return viaFriends

        val direct = post("/api/add_friend", nested)
        if (direct?.optBoolean("success") == true) return direct

        // The direct endpoint's error is preferred over the friends endpoint's, and "error" over
        // "detail". Blank strings fall through to the next candidate.
        val errorCode =
            direct?.optString("error")?.takeIf { it.isNotBlank() }
                ?: direct?.optString("detail")?.takeIf { it.isNotBlank() }
                ?: viaFriends?.optString("error")?.takeIf { it.isNotBlank() }
                ?: viaFriends?.optString("detail")?.takeIf { it.isNotBlank() }

        return err(errorCode ?: "friend_add_failed").put("server", getBaseUrl())
    }

    /**
     * Returns the first expires, expires_at or exp value that parses as a Long, in seconds. Null
     * if there is no query or no parsable match; a fragment after '?' is not removed.
     */
    private fun signedUrlExpiresAtSec(url: String): Long? {
        val query = url.substringAfter("?", "")
        if (query.isBlank()) return null
        for (part in query.split("&")) {
            // eq <= 0 skips parts with no '=' and parts with an empty key such as "=5"; an empty
            // value still reaches the parse below.
            val eq = part.indexOf('=')
            if (eq <= 0) continue
            val key = part.substring(0, eq)
            val value = part.substring(eq + 1)
            if (key == "expires" || key == "expires_at" || key == "exp") {
                // Values this large are milliseconds; convert them to seconds
                value.toLongOrNull()?.let { return if (it > 1_000_000_000_000L) it / 1000L else it }
            }
        }
        return null
    }

    private fun storeFileLike(path: String): ByteArray? {
        val req = Request.Builder().url("${getBaseUrl()}$path").get().build()
        // The size is checked twice. contentLength() is -1 when the length is unknown, so that
        // check passes and the size of the read bytes is checked again.
        val bytes = client.newCall(req).execute().use { resp ->
            resp.body?.takeIf { resp.isSuccessful && it.contentLength() <= 512 * 1024L }?.bytes()
        }
        return bytes?.takeIf { it.size <= 512 * 1024 }
    }

    fun animatedEmojiCatalog(): JSONObject = get("/api/emoji/catalog") ?: err("emoji_catalog_unavailable")

    fun backupIdentity(blob: String, passphrase: String): JSONObject {
        val codec = RestoreCodec
        // A fresh 16-byte salt is made on each backup, so the same passphrase gives a different
        // verifier each time. The salt is sent with the verifier.
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val verifier = codec.deriveKey(passphrase, salt, RestoreCodec.DEFAULT_PARAMS)
        val body = JSONObject()
            .put("backup_blob", blob)
            .put("verifier_salt", Base64.encodeToString(salt, Base64.NO_WRAP))
            .put("verifier", Base64.encodeToString(verifier, Base64.NO_WRAP))
            .put("kdf", JSONObject().put("alg", "argon2id").put("m", 65536).put("t", 3).put("p", 1))
        return post("/api/crypto/backup", body) ?: err()
    }

    fun approvalStatus(requestId: String, devicePublicKeyB64: String): JSONObject {
        val body = JSONObject()
            .put("request_id", requestId)
            .put("device_public_key", devicePublicKeyB64)
        return post("/api/auth/approval/status", body) ?: err()
    }

    fun approvalPending(): JSONObject = post("/api/auth/approval/pending", JSONObject()) ?: err()

    fun approvalAnswer(requestId: String, approve: Boolean, wrappedIdentity: String?, registerDevice: Boolean): JSONObject {
        val body = JSONObject()
            .put("request_id", requestId)
            .put("approve", approve)
        wrappedIdentity?.let { body.put("wrapped_identity", it) }
        if (registerDevice) body.put("register_device", true)
        return post("/api/auth/approval/answer", body) ?: err()
    }

    fun appendStory(
        storyId: String,
        text: String,
        mediaItems: JSONArray,
        e2eeScopeId: String,
        e2eeVersion: Int,
        groupMediaFormatVersion: Int,
    ): JSONObject {
        val body = JSONObject()
            .put("story_id", storyId)
            .put("text", text)
            .put("media_items", mediaItems)
            .put("media_e2ee", mediaItems.length() > 0)
            .put("e2ee_enabled", true)
            .put("e2ee_scope_id", e2eeScopeId)
            .put("e2ee_version", e2eeVersion)
        if (mediaItems.length() > 0) {
            body.put("group_media_format_version", groupMediaFormatVersion)
        }
        return post("/api/story/append", body) ?: err()
    }

    fun accountDeletionChallenge(): JSONObject = post("/api/account/deletion/challenge", JSONObject()) ?: err("network")

    fun accountDelete(challengeId: String, challengeResponse: String, idempotencyKey: String): JSONObject {
        val body = JSONObject()
            .put("confirmation", "DELETE")
            .put("challenge_id", challengeId)
            .put("challenge_response", challengeResponse)
        // This is sent as an HTTP DELETE carrying a JSON body. The Idempotency-Key lets a retried
        // call be recognised as the same deletion.
        return post("/api/account", body, mapOf("Idempotency-Key" to idempotencyKey), "DELETE") ?: err("network")
    }

    fun approvalRequest(pk: String, devicePublicKeyB64: String, agreeKeyB64: String?): JSONObject {
        val body = JSONObject()
            .put("public_key", pk)
            .put("device_public_key", devicePublicKeyB64)
            .put("device_name", Build.MODEL ?: "Android")
            .put("platform", "android")
        agreeKeyB64?.let { body.put("agree_key", it) }
        return post("/api/auth/approval/request", body) ?: err()
    }

    fun addMusicComment(musicId: String, text: String, friendKey: String): JSONObject = commentMusic(musicId, text, friendKey)
}
