/*
 * Sends a text as a bot using the captured, already-cleaned token, recipient and text, then
 * reports the outcome through viewModel.main: on success a toast plus a reload of the bot's
 * updates, otherwise an error built from the response.
 */
package su.garrotec.viewmodel

import org.json.JSONObject

internal class GarrotecViewModelSendBotMessageClosure(
    private val viewModel: GarrotecViewModel,
    private val cleanToken: String,
    private val cleanToPk: String,
    private val cleanText: String
) : suspend () -> Unit {

    override suspend fun invoke() {
        val response = viewModel.api.botSendMessage(cleanToken, cleanToPk, cleanText)
        if (viewModel.jsonOk(response)) {
            viewModel.main { showBotMessageSentToast() }
            // Runs only on the success branch, right after the toast is queued, so a failed send
            // never reloads the bot's updates.
            viewModel.loadBotUpdates(cleanToken)
        } else {
            viewModel.main { reportSendMessageError(response) }
        }
    }

    private fun showBotMessageSentToast() {
        viewModel.toast = "Сообщение отправлено от имени бота"
    }

    private fun reportSendMessageError(response: JSONObject) {
        viewModel.error = "Ошибка sendMessage: " + viewModel.jsonError(response)
    }
}
