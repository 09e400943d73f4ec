/*
 * Logs in with a stored passkey: it sets loading through viewModel.main, asks ApprovalFlow for the
 * reply and always hands that reply to finishLogin.
 */
package su.garrotec.viewmodel

import app.attachment.ApprovalFlow
import org.json.JSONObject

/** Вход по сохранённому ключу; ошибка превращается в ответ с полем "error". */
internal class GarrotecViewModelLoginWithPasskeyClosure(
    private val pk: String,
    private val viewModel: GarrotecViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val pub = pk.trim()
        viewModel.main {
            viewModel.loading = true
            viewModel.error = null
        }
        val info = try {
            ApprovalFlow.loginWithPasskey(viewModel.appCtx, viewModel.api, pub)
        } catch (e: Exception) {
            JSONObject().put("success", false).put("error", e.message ?: "passkey_login_failed")
        }
        viewModel.finishLogin(pub, info)
    }
}
