package su.garrotec.viewmodel

import android.util.Base64
import app.attachment.AttachmentCrypto
import app.attachment.CryptoManager
import org.json.JSONObject
import java.io.File

/** Whether [sticker] is a video sticker (a video MIME type or a video data URI). */
fun GarrotecViewModel.isVideoSticker(sticker: StickerItem?): Boolean =
    sticker != null && (sticker.mime.startsWith("video/") || sticker.data.startsWith("data:video/"))

/** The preference key under which the server's sticker reference for [stickerId] in chat [fk] is kept. */
fun stickerChatRefKey(prefix: String, stickerId: String, fk: String): String = "$prefix:$stickerId:$fk"

/** Whether a failed sticker send says the stored sticker reference is unknown to the server. */
fun isRejectedStickerReference(resp: JSONObject?): Boolean {
    if (resp == null || resp.optBoolean("success", false)) return false
    val error = resp.optString("error").lowercase()
    return "sticker" in error && ("not_found" in error || "not found" in error || "invalid" in error || "unknown" in error)
}

@JvmName("isRejectedStickerReferenceOf")
fun JSONObject?.isRejectedStickerReference(): Boolean = isRejectedStickerReference(this)

/**
 * Sends the video sticker [data] (a base64 data URI, or "data:video/mp4;url," with its address)
 * to chat [fk] as an end-to-end encrypted video with the video sticker caption; the chat is
 * reloaded on success, a toast tells of a failure.
 */
suspend fun GarrotecViewModel.sendVideoStickerToFriend(fk: String, data: String, name: String) {
    val raw = when {
        data.startsWith("data:video/mp4;url,") -> api.fetchMediaBytes(data.removePrefix("data:video/mp4;url,"))
        data.isNotBlank() -> runCatching { Base64.decode(data.substringAfter("base64,", data), Base64.DEFAULT) }.getOrNull()
        else -> null
    }
    if (raw == null || raw.isEmpty()) {
        main { toast = "Ошибка отправки стикера" }
        return
    }
    val keyB64 = friendCryptoKeys[fk].orEmpty()
    val tmp = File.createTempFile("garrotec_video_sticker_", ".enc", appCtx.cacheDir)
    try {
        val encrypted = AttachmentCrypto.encryptFile(appCtx, keyB64, { raw.inputStream() }, tmp, raw.size.toLong(), supportsAttachmentPaddingV3(fk))
        val caption = CryptoManager.encryptMessage(appCtx, keyB64, "GARROTEC_VIDEO_STICKER_V1\n$name")
        if (encrypted == null || caption == null) {
            main { toast = "Нет ключа E2EE собеседника" }
            return
        }
        val fileId = api.uploadVideoMultipartStream({ tmp.inputStream() }, encrypted.blobBytes, "video.enc", "application/octet-stream")
        val resp = fileId?.let { api.sendVideoById(it, fk, "video_sticker.mp4", caption, 0, false, "", "", "") }
        if (resp?.optBoolean("success", false) == true) loadMessages()
        else main { toast = "Ошибка отправки стикера" }
    } finally {
        tmp.delete()
    }
}
