/*
 * Changes a user's admin rights in the current channel. It returns quietly when there is no
 * channel or no user key. A grant for an unverified user goes to a main-thread task without any
 * server call. Otherwise it calls the API and posts the outcome to the main thread, where a toast
 * or error is shown, members are reloaded on success, and onResult receives the result.
 */
package su.garrotec.viewmodel

import app.attachment.KeyStatus
import org.json.JSONObject

internal class GarrotecViewModelSetChannelAdminClosure2(
    private val viewModel: GarrotecViewModel,
    private val userPk: String,
    private val isAdmin: Boolean,
    private val onResult: (Boolean) -> Unit,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        val channel = viewModel.currentChannel?.channelId ?: return
        if (channel.isBlank() || userPk.isBlank()) return
        // Admin rights are only granted once the user's E2EE key is verified
        if (isAdmin && viewModel.keyStatus(userPk) != KeyStatus.VERIFIED) {
            viewModel.main(SendActionTask(viewModel, 29, onResult) as () -> Unit)
            return
        }
        try {
            val json = viewModel.api.channelSetAdmin(channel, userPk, isAdmin)
            val ok = viewModel.jsonOk(json)
            viewModel.main { onAdminChanged(ok, viewModel, isAdmin, channel, json, onResult) }
        } catch (e: Exception) {
            viewModel.main(ErrorCallbackRunner(viewModel, e, onResult, 12) as () -> Unit)
        }
    }
}

private fun onAdminChanged(
    ok: Boolean,
    viewModel: GarrotecViewModel,
    isAdmin: Boolean,
    channel: String,
    json: JSONObject,
    onResult: (Boolean) -> Unit
) {
    if (ok) {
        viewModel.setToast(if (isAdmin) "Администратор назначен" else "Права администратора сняты")
        viewModel.loadChannelMembers(channel)
    } else {
        viewModel.setError("Ошибка назначения: " + viewModel.jsonError(json))
    }
    // onResult runs on both branches, after the toast and the loadChannelMembers call or after the
    // error.
    onResult(ok)
}

private fun onE2eeKeyMissing(viewModel: GarrotecViewModel, onResult: (Boolean) -> Unit) {
    viewModel.setError("Сначала подтвердите E2EE-ключ будущего администратора")
    onResult(false)
}

private fun onSetAdminFailed(viewModel: GarrotecViewModel, e: Exception, onResult: (Boolean) -> Unit) {
    viewModel.setError("Ошибка назначения: ${e.message ?: "network"}")
    onResult(false)
}
