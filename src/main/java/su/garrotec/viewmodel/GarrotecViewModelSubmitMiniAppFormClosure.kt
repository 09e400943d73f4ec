/*
 * Submits the non-blank fields of the currently opened mini-app form. It returns silently when no
 * mini app is open and shows an error when every value is blank. Otherwise it sets miniAppLoading
 * and posts the fields as a flat JSON object through miniappSubmit, with the app id, screen and
 * invite code. handleFormResponse then clears the loading flag and shows a toast or an error, and
 * any exception is handed to ExceptionActionRunner.
 */
package su.garrotec.viewmodel

import org.json.JSONObject

internal class GarrotecViewModelSubmitMiniAppFormClosure(
    private val model: GarrotecViewModel,
    private val values: Map<String, String>,
    private val screen: String,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val app = model.openedMiniApp ?: return
        // Whitespace-only values are dropped, so a form such as {"name" to " "} counts as empty
        // and never reaches the server.
        val filtered = values.filterValues { it.isNotBlank() }
        if (filtered.isEmpty()) {
            model.main { showFillFieldError(model) }
            return
        }
        // The loading flag is set only after validation passes, so the early returns never leave
        // it set.
        model.main { showSubmitLoading(model) }
        try {
            val body =
                JSONObject().apply {
                    filtered.forEach { (key, value) -> put(key, value) }
                }
            val resp = model.api.miniappSubmit(app.appId, screen, body, app.inviteCode)
            model.main {
                handleFormResponse(resp, model)
            }
        } catch (e: Exception) {
            model.main(ExceptionActionRunner(model, e, 28) as () -> Unit)
        }
    }

    internal companion object {
        private fun showSubmitLoading(model: GarrotecViewModel) {
            model.miniAppLoading = true
        }

        /**
         * Shows the exception's message, or "network" when that message is null.
         */
        private fun handleSubmitException(
            model: GarrotecViewModel,
            e: Exception,
        ) {
            model.miniAppLoading = false
            model.error = "Заявка не отправлена: ${e.message ?: "network"}"
        }

        private fun showFillFieldError(model: GarrotecViewModel) {
            model.error = "Заполните хотя бы одно поле"
        }

        private fun handleFormResponse(
            obj: JSONObject,
            model: GarrotecViewModel,
        ) {
            model.miniAppLoading = false
            if (model.jsonOk(obj)) {
                model.toast = "Заявка отправлена"
            } else {
                // Two server codes get dedicated messages, and any other is shown raw after the
                // prefix, e.g. "rate" gives "Заявка не отправлена: rate".
                val code = model.jsonError(obj)
                model.error =
                    when (code) {
                        "too_many_submissions" -> "Слишком много заявок подряд — попробуйте позже"
                        "empty_submission" -> "Заполните хотя бы одно поле"
                        else -> "Заявка не отправлена: ${model.jsonError(obj)}"
                    }
            }
        }
    }
}
