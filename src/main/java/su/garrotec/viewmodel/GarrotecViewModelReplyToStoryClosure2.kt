/*
 * Replies to a story by sending the author an encrypted direct message. The reply is validated,
 * described in a JSON payload and prefixed with a marker line. It is then encrypted for the
 * author's crypto key and sent. Failures before sending reach onDone through main-thread runners.
 * After sending, the result runner gets the outcome and response, and an open chat with the author
 * is reloaded.
 */
package su.garrotec.viewmodel

import app.attachment.CryptoManager
import org.json.JSONObject

/**
 * Ответ на сториз — зашифрованное личное сообщение автору через обычный путь
 * sendMessage.
 */
internal class GarrotecViewModelReplyToStoryClosure2(
    private val text: String,
    private val story: Story,
    private val model: GarrotecViewModel,
    private val onDone: (Boolean) -> Unit,
) : suspend () -> Unit {

    override suspend fun invoke() {
        with(model) {
            val value = text.trim().take(1000)
            val authorPub = story.authorPk.trim()
            // A blank reply, the user's own story, or a missing author key or story id ends the
            // call with a failure runner.
            if (value.isBlank() || story.isMine || authorPub.isBlank() || story.id.isBlank()) {
                main(LoadTask(onDone, 7) as () -> Unit)
                return
            }
            // The first media item's type wins, otherwise video, then image, then text. "photo"
            // becomes "image", and anything outside text, image and video becomes "text"; for
            // example "gif" yields "text".
            val kind = (story.mediaItems.firstOrNull()?.type ?: when {
                story.video.isNotBlank() -> "video"
                story.image.isNotBlank() -> "image"
                else -> "text"
            }).let { if (it == "photo") "image" else it }.let { if (it in setOf("text", "image", "video")) it else "text" }

            // The preview falls back to the emoji when the story text is blank, with newlines
            // flattened and capped at 80 characters.
            val preview = story.text.trim().ifBlank { story.emoji.trim() }.replace('\n', ' ').take(80)
            // Время истечения в секундах переводится в миллисекунды
            val expiresAtMs = if (story.expiresAt > 0L) {
                // Values below 100_000_000_000 are taken as seconds, so 1_700_000_000 becomes
                // 1_700_000_000_000. Larger values pass through unchanged, and zero or negative
                // values give 0.
                if (story.expiresAt < 100_000_000_000L) story.expiresAt * 1000L else story.expiresAt
            } else 0L
            val meta = JSONObject()
                .put("story_id", story.id)
                .put("author_pk", authorPub)
                .put("kind", kind)
                .put("preview", preview.take(80))
                .put("expires_at_ms", expiresAtMs)
                .put("text", value.take(1000))
                .toString()
            val body = "GARROTEC_STORY_REPLY_V1\n" + meta
            val recipientPub = cryptoPubkeyForUser(authorPub)
            // With no crypto key for the author, or a null encryption result, encryptedText stays
            // empty.
            val encryptedText = if (recipientPub.isNotBlank()) {
                CryptoManager.encryptMessage(appCtx, recipientPub, body, expiresInHours = 24) ?: ""
            } else ""
            // Any non-envelope result, including the empty string, stops before sending and
            // reports e2eeUnavailableReason.
            if (!CryptoManager.isEnvelope(encryptedText)) {
                main(ViewModelCallbackAction(model, e2eeUnavailableReason(authorPub), onDone, 0) as () -> Unit)
                return
            }

            // runCatching turns a failed send into null, which makes ok false.
            val resp = runCatching { api.sendMessage(encryptedText, authorPub) }.getOrNull()
            val ok = resp != null && jsonOk(resp)
            main(ProfileStoryTask(model, ok, story, resp, onDone) as () -> Unit)
            // Messages reload only when the currently open chat is with the story's author.
            if (ok && currentChatId == authorPub) {
                loadMessages()
            }
        }
    }
}
