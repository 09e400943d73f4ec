/*
 * Notifies a bot that an owner key was verified, then shows a toast with the outcome. The closure
 * puts a JSON payload after a marker line, sends it to the trimmed bot key and hands the response
 * to the toast helper on the main thread.
 */
package su.garrotec.viewmodel

import org.json.JSONObject

/** Сообщает боту, что ключ владельца подтверждён, и показывает результат. */
internal class GarrotecViewModelNotifyBotOwnerKeyVerifiedClosure(
    private val botPk: String,
    private val ownerPk: String,
    private val model: GarrotecViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val recipient = botPk.trim()
        // Nothing is sent or shown when either key is blank or the owner key equals
        // model.publicKey.
        if (recipient.isBlank() || ownerPk.isBlank() || ownerPk == model.publicKey) return
        val payload = JSONObject()
            .put("type", "owner_key_verified")
            .put("owner_pk", ownerPk)
            .put("verified_by", model.publicKey)
            .put("verified_at", System.currentTimeMillis())
        val message = "GARROTEC_BOT_OWNER_VERIFIED_V1\n$payload"
        // Any exception becomes null, which selects the device-only message.
        val response = runCatching { model.api.sendMessage(message, recipient) }.getOrNull()
        model.main {
            showOwnerKeyVerifiedToast(model, response)
        }
    }
}

private fun showOwnerKeyVerifiedToast(model: GarrotecViewModel, response: JSONObject?) {
    model.toast = if (response != null && model.jsonOk(response)) {
        "Ключ владельца подтверждён. Создатель получил уведомление"
    } else {
        "Ключ владельца подтверждён на этом устройстве"
    }
}
