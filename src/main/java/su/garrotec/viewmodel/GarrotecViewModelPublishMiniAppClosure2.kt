/*
 * Publishes a mini-app descriptor under appId as a suspend block, sending every UI change through
 * viewModel.main. It sets the mini-app loading flag, calls miniappPublish, then takes one of four
 * paths: a response that fails viewModel.jsonOk, a response with the published flag, a rejection
 * with reasons, or a thrown exception. The rejection path clears loading and calls onResult(false,
 * reasons) itself, while the other three pass onResult to task objects that run on the main side.
 */
package su.garrotec.viewmodel

import org.json.JSONObject

/**
 * Публикация mini-app в каталог.
 * Параметры: descriptor, appId; результат передаётся в onResult (успех, причины отказа).
 */
internal class GarrotecViewModelPublishMiniAppClosure2(
    private val viewModel: GarrotecViewModel,
    private val descriptor: JSONObject,
    private val appId: String,
    private val onResult: (Boolean, List<String>) -> Unit,
) : suspend () -> Unit {
    /**
     * loading → miniappPublish → [reasons] | loadMyMiniApps → callback.
     * UI-обновления выполняются через viewModel.main.
     */
    override suspend fun invoke() {
        // The flag is set before the request, so the UI shows loading for the whole call.
        viewModel.main { showMiniAppLoading() }
        try {
            val resp = viewModel.api.miniappPublish(descriptor, appId)
            // Returning here means published and reasons are never read from a failed response.
            if (!viewModel.jsonOk(resp)) { viewModel.main(AccountBotTask(viewModel, resp, onResult, 2) as () -> Unit); return }
            // loadMyMiniApps is called in this coroutine before the success task is queued on
            // main.
            if (resp.optBoolean("published")) { viewModel.loadMyMiniApps(); viewModel.main(UploadTask(viewModel, onResult, 2) as () -> Unit) }
            else {
                // Reasons are read index by index with optString, and a missing array gives an
                // empty list; for example, ["name","icon"] gives listOf("name","icon").
                val reasons = resp.optJSONArray("reasons")?.let { arr ->
                    List(arr.length()) { arr.optString(it) }
                } ?: emptyList()
                // A missing or false published value is treated as a rejection.
                viewModel.main { onPublishRejected(reasons) }
            }
        } catch (e: Exception) {
            // Any exception from the request or from parsing its response ends here, and onResult
            // goes to the exception task.
            viewModel.main(ExceptionCallbackDeferred(viewModel, e, onResult, 4) as () -> Unit)
        }
    }

    // начало загрузки
    private fun showMiniAppLoading() = viewModel.setMiniAppLoading(true)

    // сервер вернул ошибку
    private fun onPublishFailed(resp: JSONObject) {
        viewModel.setMiniAppLoading(false)
        viewModel.setError("Не удалось опубликовать: ${viewModel.jsonError(resp)}")
        onResult(false, emptyList())
    }

    // публикация отклонена — список причин
    private fun onPublishRejected(reasons: List<String>) {
        viewModel.setMiniAppLoading(false)
        onResult(false, reasons)
    }

    // успех: приложение создано
    private fun onDraftCreated() {
        viewModel.setMiniAppLoading(false)
        viewModel.setToast("Приложение создано как черновик")
        onResult(true, emptyList())
    }

    // исключение при запросе
    private fun onPublishError(e: Exception) {
        viewModel.setMiniAppLoading(false)
        viewModel.setError("Не удалось опубликовать: ${e.message ?: "network"}")
        onResult(false, emptyList())
    }
}
