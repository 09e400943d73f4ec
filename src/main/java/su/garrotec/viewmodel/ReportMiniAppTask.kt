/*
 * Reports a mini app with a reason through the API, then passes the JSON reply to viewModel.main
 * to show a toast or an error. Exceptions go instead to an ExceptionActionRunner run by
 * viewModel.main.
 */
package su.garrotec.viewmodel

import org.json.JSONObject

internal class ReportMiniAppTask(private val viewModel: GarrotecViewModel, private val appId: String, private val reason: String) {
    suspend fun run() {
        try {
            val response = viewModel.api.miniappReport(appId, reason)
            viewModel.main { onReportResponse(response, viewModel) }
        } catch (e: Exception) {
            viewModel.main(ExceptionActionRunner(viewModel, e, 22) as () -> Unit)
        }
    }

    private fun onReportFailure(viewModel: GarrotecViewModel, e: Exception) {
        viewModel.setError("Жалоба не отправлена: ${e.message ?: "network"}")
    }

    private fun onReportResponse(response: JSONObject, viewModel: GarrotecViewModel) {
        if (viewModel.jsonOk(response)) {
            // optBoolean returns false when "disabled" is missing, so a success reply without that
            // key gets the shorter message.
            viewModel.setToast(if (response.optBoolean("disabled")) "Жалоба принята, приложение снято" else "Жалоба принята")
        } else {
            // A reply that jsonOk rejects still reaches this method without an exception, so it is
            // reported as an error here.
            viewModel.setError("Жалоба не отправлена: " + viewModel.jsonError(response))
        }
    }
}
