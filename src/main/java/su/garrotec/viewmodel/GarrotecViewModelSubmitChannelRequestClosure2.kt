/*
 * Validates a channel request, encrypts it for the channel owner and sends it to the owner as a
 * message. Owner key and text are trimmed and checked first, then the owner's crypto key is taken
 * from model.friendCryptoKeys or fetched from the server. The request becomes a marker line plus
 * JSON, is encrypted with CryptoManager, and is sent only if the result is an envelope. Each
 * failure sets model.error and calls onResult(false) inside model.main, and the send response goes
 * to JsonCallbackTask.
 */
package su.garrotec.viewmodel

import app.attachment.CryptoManager
import org.json.JSONObject

internal class GarrotecViewModelSubmitChannelRequestClosure2(
    private val channel: Channel,
    private val text: String,
    private val model: GarrotecViewModel,
    private val requestType: String,
    private val contact: String,
    private val onResult: (Boolean) -> Unit,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val ownerPk = channel.ownerPk.trim()
        val requestText = text.trim()
        // Checks run in order (owner, text, key, encryption), and the first failure returns, so
        // later steps, including network calls, are skipped.
        if (ownerPk.isBlank()) {
            model.main { showMissingOwnerError(model, onResult) }
            return
        }
        if (requestText.isBlank()) {
            model.main { showFillRequestError(model, onResult) }
            return
        }
        // A missing cache entry becomes an empty string, so an absent key and a cached blank key
        // both take the server fallback below.
        var ownerKey = model.friendCryptoKeys[ownerPk] ?: ""
        // Fall back to the server when the owner's key is not cached; any failure counts as no key.
        if (ownerKey.isBlank()) {
            ownerKey =
                runCatching {
                    model.firstString(model.api.getCryptoKey(ownerPk), "crypto_pubkey", "public_crypto_key", "key")
                }.getOrDefault("")
        }
        if (ownerKey.isBlank()) {
            model.main { showNoE2eKeyError(model, onResult) }
            return
        }
        // request_type falls back to "request" when blank, contact may be empty after trimming,
        // and created_at is epoch milliseconds at build time.
        val plain =
            "GARROTEC_CHANNEL_REQUEST_V1\n" +
                JSONObject()
                    .put("channel_id", channel.channelId)
                    .put("channel_title", channel.title)
                    .put("from_pk", model.publicKey)
                    .put("request_type", requestType.trim().ifBlank { "request" })
                    .put("contact", contact.trim())
                    .put("text", requestText)
                    .put("created_at", System.currentTimeMillis())
                    .toString()
        // A null result becomes an empty string, so the isEnvelope check below reports both null
        // and non-envelope output with the same error.
        val envelope = CryptoManager.instance.encryptText(model.appCtx, ownerKey, plain) ?: ""
        if (!CryptoManager.isEnvelope(envelope)) {
            model.main { showEncryptionMissingError(model, onResult) }
            return
        }
        // Only the envelope is sent, addressed to the trimmed owner key; the plaintext is passed
        // nowhere but encryptText.
        val resp = model.api.sendMessage(envelope, ownerPk)
        model.main(JsonCallbackTask(model, resp, onResult, 3) as () -> Unit)
    }

    internal companion object {
        /**
         * Each error helper sets a user-facing message and reports false, and in the shown code
         * each is called only inside a model.main block.
         */
        private fun showMissingOwnerError(
            model: GarrotecViewModel,
            onResult: (Boolean) -> Unit,
        ) {
            model.error = "У канала не указан владелец для заявки"
            onResult(false)
        }

        private fun showFillRequestError(
            model: GarrotecViewModel,
            onResult: (Boolean) -> Unit,
        ) {
            model.error = "Опишите заявку"
            onResult(false)
        }

        private fun showNoE2eKeyError(
            model: GarrotecViewModel,
            onResult: (Boolean) -> Unit,
        ) {
            model.error = "Заявка не отправлена: нет E2EE-ключа владельца канала"
            onResult(false)
        }

        private fun showEncryptionMissingError(
            model: GarrotecViewModel,
            onResult: (Boolean) -> Unit,
        ) {
            model.error = "Заявка не отправлена: E2EE-шифрование не собрано"
            onResult(false)
        }

        /**
         * Passes the same jsonOk result to onResult that picks the toast or the error, so the
         * message and the callback always agree.
         */
        private fun handleSubmitResponse(
            model: GarrotecViewModel,
            obj: JSONObject,
            onResult: (Boolean) -> Unit,
        ) {
            val ok = model.jsonOk(obj)
            if (ok) {
                model.toast = "Заявка отправлена владельцу канала"
            } else {
                model.error = "Ошибка отправки заявки: " + model.jsonError(obj)
            }
            onResult(ok)
        }
    }
}
