/*
 * Wraps a mini-app payload in a JSON envelope behind a fixed header line and sends it as an
 * ordinary message to a bot, reporting the result through viewModel.main.
 */
package su.garrotec.viewmodel

import org.json.JSONObject

internal class GarrotecViewModelSendBotWebAppDataClosure(
    private val botPk: String,
    private val payload: String,
    private val viewModel: GarrotecViewModel
) : suspend () -> Unit {

    override suspend fun invoke() {
        // Whitespace around the id is dropped first, so an id of only spaces returns here without
        // sending anything.
        val targetBotPk = botPk.trim()
        if (targetBotPk.isBlank()) return
        val sender = viewModel.username
        // Oversized payloads are replaced by an empty message and rejected below
        val message = if (payload.length > 8192) {
            ""
        } else {
            "GARROTEC_WEBAPP_DATA_V1\n" + JSONObject()
                .put("type", "web_app_data")
                .put("data", payload)
                .put("from", sender)
                .put("sent_at", System.currentTimeMillis())
        }

        // The envelope always starts with its header line, so only the oversized case from above
        // can be blank here.
        if (message.isBlank()) {
            viewModel.main(ViewModelSendAction(viewModel, 0) as () -> Unit)
            return
        }

        // Any exception from the send becomes null, which reportWebAppDataResult treats the same
        // as a response that is not ok.
        val result = runCatching { viewModel.api.sendMessage(message, targetBotPk) }.getOrNull()
        viewModel.main { reportWebAppDataResult(result) }
    }

    private fun showPayloadTooLargeError() {
        viewModel.error = "Мини-приложение прислало слишком много данных"
    }

    private fun reportWebAppDataResult(result: JSONObject?) {
        if (result != null && viewModel.jsonOk(result)) {
            viewModel.toast = "Данные отправлены боту"
        } else {
            viewModel.error = "Не удалось отправить данные боту"
        }
    }
}
