package su.garrotec.viewmodel

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream
import app.model.IdRefCounter

/** Shows a "sticker not ready yet" toast. */
internal fun showStickerNotReady(model: GarrotecViewModel) {
    model.setToast("Стикер ещё не загрузился")
}

/** Shows a send-error toast for a failed sticker send. */
internal fun showStickerSendError(model: GarrotecViewModel, e: String) {
    model.setToast("Ошибка отправки стикера: $e")
}

/** Shows a send-error toast carrying the caught exception's message. */
internal fun showStickerSendErrorDetail(model: GarrotecViewModel, e: String) {
    model.setToast("Ошибка отправки стикера: $e")
}

/**
 * Saves a sticker's PNG to the server, caches its id under [cacheKey],
 * and returns the new server-side sticker id; throws with the server-provided
 * error key when the save does not succeed.
 */
private fun saveOnServer(model: GarrotecViewModel, pngBase64: String, packRef: String, cacheKey: String): String {
    val saved = model.api.saveSticker(pngBase64, packRef)
    if (!saved.optBoolean("success", false)) {
        throw IllegalStateException(saved.optString("error", "sticker_save_failed"))
    }
    // The id is looked for in "sticker_id", then "id", then "media_id". The cache is written only
    // after one of them is non-blank.
    val stickerId = saved.optString("sticker_id").ifBlank {
        saved.optString("id")
    }.ifBlank {
        saved.optString("media_id")
    }.ifBlank { throw IllegalStateException("sticker_id_missing") }
    model.prefs.edit().putString(cacheKey, stickerId).apply()
    return stickerId
}

/**
 * Resolves the selected pack sticker to a server id (saving it first if
 * needed) and sends it to [fk], loading messages on success and toasting
 * errors on the main dispatcher otherwise.
 */
internal suspend fun sendPackStickerBody(model: GarrotecViewModel, stickerId: String, fk: String) {
    try {
        IdRefCounter.ensureLoaded(stickerId)
        val meta = IdRefCounter.stickerInfo(stickerId)
        val bitmap = IdRefCounter.cachedBitmap(stickerId)
        // Sending needs both the sticker metadata and a cached bitmap that has not been recycled.
        if (meta == null || bitmap == null || bitmap.isRecycled) {
            model.main { showStickerNotReady(model) }
            return
        }

        // If full decoding returns null, the cached bitmap is used instead.
        val savedBitmap = IdRefCounter.decodeFullBitmap(stickerId) ?: bitmap
        // The image is always scaled to 320×320, whatever its aspect ratio.
        val normalized = Bitmap.createScaledBitmap(
            savedBitmap,
            320,
            320,
            true,
        )
        val png = ByteArrayOutputStream().also { output ->
            normalized.compress(Bitmap.CompressFormat.PNG, 100, output)
        }
        // Only bitmaps created here are recycled. The cached bitmap stays usable, and the identity
        // check covers a scale call that returns the same instance.
        if (normalized !== savedBitmap) normalized.recycle()
        if (savedBitmap !== bitmap) savedBitmap.recycle()
        val base64 = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)
        // '|' separates id from label, so any '|' inside the label becomes a space.
        val packRef = "GARROTEC_PACK_STICKER_V1:" +
            "${meta.id}|${meta.label.replace('|', ' ')}"
        // The key combines pack name, the first 16 characters of sha256, sticker id and chat.
        val cacheKey = stickerChatRefKey("server_pack_sticker_id:${meta.pack}:${meta.sha256.take(16)}", meta.id, fk)
        val cached = model.prefs.getString(cacheKey, "").orEmpty()
        // A cached id skips the upload, and saving happens only on a cache miss.
        val serverId = if (cached.isNotBlank()) cached else saveOnServer(model, base64, packRef, cacheKey)
        var resp = model.api.sendSticker(fk, serverId, "", packRef)
        // A rejected cached reference is dropped and the sticker is saved again before resending.
        if (isRejectedStickerReference(resp)) {
            model.prefs.edit().remove(cacheKey).apply()
            val rebuiltId = saveOnServer(model, base64, packRef, cacheKey)
            resp = model.api.sendSticker(fk, rebuiltId, "", packRef)
        }
        if (resp.optBoolean("success", false)) model.loadMessages()
        else {
            val err = resp.optString("error", "send_sticker_failed")
            model.main { showStickerSendError(model, err) }
        }
    } catch (e: Exception) {
        // The message is capped at 120 characters, and a blank message falls back to
        // "send_sticker_failed".
        val err = e.message.orEmpty().take(120).ifBlank { "send_sticker_failed" }
        model.main { showStickerSendErrorDetail(model, err) }
    }
}
