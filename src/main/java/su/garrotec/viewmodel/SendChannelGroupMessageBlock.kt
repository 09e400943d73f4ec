/*
 * Sends a trimmed text message to a channel group and reports the outcome through onResult on the
 * main context. invoke checks the input, builds a sending payload from the group's room channel,
 * and posts it through the api; on success it reloads the group's messages before reporting.
 */
package su.garrotec.viewmodel

import org.json.JSONObject

internal class SendChannelGroupMessageBlock(
    private val text: String,
    private val groupId: String,
    private val model: GarrotecViewModel,
    private val onResult: (Boolean, String) -> Unit
) {
    suspend operator fun invoke() {
        // Trimming first makes whitespace-only text count as blank and be rejected.
        val t = text.trim()
        if (groupId.isBlank() || t.isBlank()) {
            model.main { reportError(onResult) }
            return
        }
        // runCatching turns both a missing room channel and any exception while preparing the text
        // into a null key.
        val key = runCatching {
            model.roomChannel(groupId)?.let { model.roomTextForSending(t, it) }
        }.getOrNull()
        if (key == null) {
            model.main { reportServerError(model, onResult) }
            return
        }
        try {
            val j = model.api.channelGroupSend(groupId, key)
            if (model.jsonOk(j)) {
                // The reload comes before the success callback, and an exception from it reaches
                // the catch below even though the send succeeded.
                model.loadChannelGroupMessages(groupId)
                model.main { handle(onResult) }
            } else model.main(AccountBotTask(model, j, onResult, 3) as () -> Unit)
        } catch (e: Exception) {
            model.main(ExceptionCallbackDeferred(model, e, onResult, 5) as () -> Unit)
        }
    }

    companion object {
        fun handle(onResult: (Boolean, String) -> Unit) = onResult(true, "")
        fun reportError(onResult: (Boolean, String) -> Unit) = onResult(false, "Пустое сообщение")
        fun reportServerError(model: GarrotecViewModel, onResult: (Boolean, String) -> Unit) {
            model.setError("Не удалось получить ключ обсуждения")
            onResult(false, "Не удалось получить ключ обсуждения")
        }
        fun network(model: GarrotecViewModel, e: Exception, onResult: (Boolean, String) -> Unit) {
            model.setError("Сообщение не отправлено: " + (e.message ?: "network"))
            onResult(false, "Нет связи с сервером")
        }
        /**
         * The same error text goes to both setError and onResult.
         */
        fun err(model: GarrotecViewModel, j: JSONObject, onResult: (Boolean, String) -> Unit) {
            model.setError("Сообщение не отправлено: " + model.jsonError(j))
            onResult(false, "Сообщение не отправлено: " + model.jsonError(j))
        }
    }
}
