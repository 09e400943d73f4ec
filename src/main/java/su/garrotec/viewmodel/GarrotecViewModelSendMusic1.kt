/*
 * Sends a music message by decoding the base64 audio, uploading it to get a URL, and calling
 * sendMusic with that URL. On success it reloads messages. A null upload URL, an unsuccessful
 * response, or any other exception ends in the same generic toast, posted through model.main.
 */
package su.garrotec.viewmodel

import android.util.Base64
import app.ui.compose.MusicMessage

/** Shows the generic music-send failure toast. */
internal fun showMusicSendError(model: GarrotecViewModel) {
    model.setToast("Ошибка отправки музыки")
}

/** Uploads the audio payload and dispatches the outgoing-music request. */
internal suspend fun sendMusicBody(model: GarrotecViewModel, m: MusicMessage, fk: String, wireMetadata: String, thrown: Boolean) {
    try {
        // An empty ext falls back to m4a, so the file is named, for example, music_<millis>.m4a.
        val ext = m.ext.ifEmpty { "m4a" }
        val fileName = "music_${System.currentTimeMillis()}.$ext"
        val url = model.api.uploadAudioMultipart(Base64.decode(m.data, Base64.DEFAULT), fileName)
            ?: throw Exception("Music upload failed")
        // When thrown is true, an empty effect id is sent in place of m.effectId.
        val resp = model.api.sendMusic(fk, url, wireMetadata, if (thrown) "" else m.effectId)
        if (resp.optBoolean("success")) {
            model.loadMessages()
        } else {
            throw Exception("sendMusic failed: ${resp.optString("error", resp.toString())}")
        }
    } catch (e: Exception) {
        model.main { showMusicSendError(model) }
    }
}
