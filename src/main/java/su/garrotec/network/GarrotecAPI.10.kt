package su.garrotec.network

import android.util.Base64
import app.attachment.CryptoManager
import app.attachment.FlagState
import app.attachment.KdfParams
import app.attachment.RestoreCodec
import kotlin.DeprecationLevel
import kotlin.ranges.coerceIn
import org.json.JSONObject

class GarrotecAPI private constructor() {

    private var _currentIndex = 0

    companion object {
        @Volatile
        private var INSTANCE: GarrotecAPI? = null

        fun getInstance(): GarrotecAPI {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: GarrotecAPI().also { INSTANCE = it }
            }
        }
    }

    /** Reset to primary server (index 0). */
    fun resetToPrimary() {
        // Locking on _baseUrls keeps the index change consistent with other code that locks that
        // same object.
        synchronized(_baseUrls) {
            if (_currentIndex != 0) {
                _currentIndex = 0
            }
        }
        // Persisting with force means the active server is written out even when the index was
        // already 0.
        persistActiveServerIfNeeded(force = true)
    }

    fun resignCheckersGame(gameId: String): JSONObject =
        post("/api/games/checkers/resign", JSONObject().put("game_id", gameId)) ?: err()

    fun resignChessGame(gameId: String): JSONObject =
        post("/api/games/chess/resign", JSONObject().put("game_id", gameId)) ?: err()

    fun respondCheckersGame(gameId: String, accept: Boolean): JSONObject =
        post("/api/games/checkers/respond", JSONObject().put("game_id", gameId).put("accept", accept)) ?: err()

    fun respondChessGame(gameId: String, accept: Boolean): JSONObject =
        post("/api/games/chess/respond", JSONObject().put("game_id", gameId).put("accept", accept)) ?: err()

    fun restoreIdentity(pk: String, passphrase: String): JSONObject =
        try {
            // Restore is a two-step exchange: the first call sends only the public key, and the
            // response is returned as-is unless it asks for a verifier.
            val first = restorePost(JSONObject().put("public_key", pk))
            if (!first.optBoolean("needs_verifier")) {
                first
            } else {
                // The verifier salt comes base64 with NO_WRAP; a missing field decodes to an empty
                // salt rather than failing here.
                val salt = Base64.decode(first.optString("verifier_salt"), Base64.NO_WRAP)
                // Argon2id is used only when the server sends a kdf object whose alg is exactly
                // "argon2id"; any other alg or a missing object falls through to PBKDF2.
                val derived = first.optJSONObject("kdf")
                    ?.takeIf { it.optString("alg") == "argon2id" }
                    ?.let { KdfParams(it.optInt("m"), it.optInt("t"), it.optInt("p")) }
                    ?.also {
                        // Rejects an argon2id block whose parameters fail validation or ask for
                        // under 19456 KiB of memory, so the server cannot force a cheap
                        // derivation; the non-local return skips the second request.
                        if (!it.isValid || it.memoryKiB < 19456) return err("bad_kdf")
                    }
                    ?.let { RestoreCodec.deriveKey(passphrase, salt, it) }
                    // Legacy PBKDF2 fallback
                    ?: CryptoManager.pbkdf2(
                        passphrase, first.optInt("iterations", 200000).coerceIn(100000, 2000000), salt)
                // The second call repeats the public key with the derived key as the verifier,
                // base64 without line breaks.
                restorePost(JSONObject()
                    .put("public_key", pk)
                    .put("verifier", Base64.encodeToString(derived, Base64.NO_WRAP)))
            }
        } catch (e: Exception) { err(e.message ?: "restore failed") }

    fun revokeSession(sessionId: String): JSONObject =
        post("/api/auth/sessions/revoke", JSONObject().put("session_id", sessionId)) ?: err()

    fun safetyAppeal(restrictionId: String, details: String): JSONObject =
        post("/api/safety/appeal", JSONObject().put("restriction_id", restrictionId).put("details", details)) ?: err()

    fun safetyCase(caseId: String): JSONObject =
        post("/api/safety/case", JSONObject().put("case_id", caseId)) ?: err()

    fun safetyCases(offset: Int): JSONObject =
        post("/api/safety/cases", JSONObject().put("offset", offset)) ?: err()

    /**
     * Evidence is sent only with consent and is cut to 4000 characters; without consent an empty
     * string is sent, while the consent flag is sent either way.
     */
    fun safetyReport(kind: String, target: String, category: String, details: String, evidence: String, consent: Boolean): JSONObject =
        post("/api/safety/report", JSONObject()
            .put("target_kind", kind).put("target_id", target).put("category", category)
            .put("details", details).put("evidence", if (consent) evidence.take(4000) else "")
            .put("evidence_consent", consent)) ?: err()

    fun safetyStatement(caseId: String, side: String, body: String, reference: String, consent: Boolean): JSONObject =
        post("/api/safety/statement", JSONObject()
            .put("case_id", caseId).put("side", side).put("body", body)
            .put("reference", reference).put("consent", consent)) ?: err()

    fun safetyStatus(): JSONObject =
        post("/api/safety/status", JSONObject()) ?: err()


    /**
     * Сохранить PNG-стикер на сервере.
     * @param pngBase64 PNG в Base64
     * @param name Имя стикера
     */
    fun saveSticker(pngBase64: String, name: String): JSONObject {
        return post("/api/sticker/save", JSONObject().put("data", pngBase64).put("name", name)) ?: err()
    }
    
    /**
     * Search messages
     */
    fun searchMessages(friendKey: String, query: String): JSONObject {
        return post("/api/search", JSONObject().put("friend_key", friendKey).put("query", query)) ?: err()
    }

    /**
     * Semantic chat-effect catalog; returns chat_effect_catalog_unavailable
     * when the server gives no answer.
     */
    fun semanticEffectCatalog(): JSONObject =
        get("/api/chat/effects/catalog") ?: err("chat_effect_catalog_unavailable")
    
    /**
     * Send a document to a chat
     */
    fun sendDocumentToChat(docId: String, friendKey: String, caption: String): JSONObject {
        // A missing response maps to send_document_failed rather than the generic error.
        val res = post("/api/doc/send", JSONObject().put("doc_id", docId).put("friend_key", friendKey).put("caption", caption))
        return res ?: err("send_document_failed")
    }

    /**
     * Rename document (filename, folder, encrypted metadata)
     */
    fun renameDocument(docId: String, newName: String, newFolder: String, encMeta: String): JSONObject {
        // Encrypted metadata takes precedence: when encMeta is present, plain filename and folder
        // are never sent, and empty name or folder values are omitted instead of sent blank.
        return post("/api/doc/rename", JSONObject().put("doc_id", docId).apply {
            if (encMeta.isNotEmpty()) put("enc_meta", encMeta)
            if (encMeta.isEmpty() && newName.isNotEmpty()) put("filename", newName)
            if (encMeta.isEmpty() && newFolder.isNotEmpty()) put("folder", newFolder)
        }) ?: err()
    }

    /**
     * Отправить сообщение.
     * Текст и отправитель цитируемого сообщения на сервер не передаются.
     */
    fun sendMessage(
        text: String,
        friendKey: String?,
        replyToId: String = "",
        replyToText: String = "",
        replyToSender: String = ""
    ): JSONObject {
        // Only the reply id reaches the server; reply text and sender are always sent as empty
        // strings, so the replyToText and replyToSender arguments are ignored.
        val fanIn = JSONObject()
            .put("text", text)
            .put("reply_to_id", replyToId)
            .put("reply_to_text", "")
            .put("reply_to_sender", "")
        if (friendKey != null) fanIn.put("friend_key", friendKey)
        return post("/api/send", fanIn) ?: err()
    }

    /** Send self-destructing message */
    fun sendMessageDisappear(text: String, friendKey: String?, disappearAfterSec: Int): JSONObject {
        val fanIn = JSONObject()
            .put("text", text)
            .put("disappear_after", disappearAfterSec)
        if (friendKey != null) fanIn.put("friend_key", friendKey)
        return post("/api/send", fanIn) ?: err()
    }

    /**
     * Music goes through the same send endpoint as text; the encrypted metadata travels in the
     * text field.
     */
    fun sendMusic(friendKey: String, musicId: String, encryptedMetadata: String, effectId: String): JSONObject {
        val body = JSONObject()
            .put("friend_key", friendKey).put("music_id", musicId)
            .put("music_effect_id", effectId).put("text", encryptedMetadata)
        return post("/api/send", body) ?: err()
    }

    /**
     * Plaintext photo sending is disabled; always returns plaintext_photo_disabled.
     */
    @Deprecated(message = "Use AttachmentCrypto + uploadPhotoMultipart + sendPhotoById", level = DeprecationLevel.ERROR)
    fun sendPhoto(friendKey: String, imageBase64: String, caption: String): JSONObject = err("plaintext_photo_disabled")

    fun sendPhotoById(
        imageId: String,
        friendKey: String?,
        caption: String,
        disappearAfterSec: Int,
        viewOnce: Boolean
    ): JSONObject {
        // An empty caption is replaced with the "[фото]" placeholder so the message text is never
        // blank.
        val body = JSONObject()
            .put("text", caption.ifEmpty { "[фото]" })
            .put("image_id", imageId)
        if (friendKey != null) {
            body.put("friend_key", friendKey)
        }
        // Zero or negative lifetimes leave out disappear_after entirely, which means no expiry.
        if (disappearAfterSec > 0) {
            body.put("disappear_after", disappearAfterSec)
        }
        if (viewOnce) {
            body.put("view_once", true)
        }
        return post("/api/send", body) ?: err()
    }

    fun sendReadReceipt(friendKey: String): JSONObject =
        post("/api/read", JSONObject().put("friend_key", friendKey)) ?: err()

    fun sendScrollTo(friendKey: String, msgId: String): JSONObject =
        post("/api/scroll_to", JSONObject().put("friend_key", friendKey).put("message_id", msgId)) ?: err()

    /**
     * Stickers also use the send endpoint with empty text; the sticker fields carry the content.
     */
    fun sendSticker(friendKey: String, stickerId: String, stickerData: String, stickerName: String): JSONObject {
        val body = JSONObject()
            .put("friend_key", friendKey).put("sticker_id", stickerId)
            .put("sticker_data", stickerData).put("sticker_name", stickerName)
            .put("text", "")
        return post("/api/send", body) ?: err()
    }

    /** Send typing indicator; reports success without a request while suppressed. */
    fun sendTyping(friendKey: String): JSONObject {
        // While typing is suppressed no request is made, and callers still see success, with
        // suppressed set to let them tell the cases apart.
        if (FlagState.isTypingSuppressed()) {
            return JSONObject().put("success", true).put("suppressed", true)
        }
        return post("/api/typing", JSONObject().put("friend_key", friendKey)) ?: err()
    }

    /**
     * In-message video sending is disabled; always returns plaintext_video_disabled.
     */
    @Deprecated(
        message = "Use AttachmentCrypto + uploadVideoMultipart + sendVideoById",
        level = DeprecationLevel.ERROR
    )
    fun sendVideo(friendKey: String, videoBase64: String): JSONObject = err("plaintext_video_disabled")

}
