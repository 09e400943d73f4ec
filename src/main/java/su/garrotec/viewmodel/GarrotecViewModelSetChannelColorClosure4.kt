package su.garrotec.viewmodel

import org.json.JSONObject

/**
 * beforeCurrent and beforeChannels are the state from before the optimistic colour change,
 * restored if the server refuses or the call throws.
 */
internal class GarrotecViewModelSetChannelColorClosure4(
    private val viewModel: GarrotecViewModel,
    private val channelId: String,
    private val cleanHue: Int,
    private val beforeCurrent: Channel?,
    private val beforeChannels: List<Channel>,
    private val onResult: (Boolean) -> Unit,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        try {
            val json = viewModel.api.channelSetColor(channelId, cleanHue)
            val ok = viewModel.jsonOk(json)
            viewModel.main { onColorChanged(ok, viewModel, beforeCurrent, beforeChannels, json, onResult) }
        } catch (e: Exception) {
            viewModel.main { onColorFailed(viewModel, beforeCurrent, beforeChannels, e, onResult) }
        }
    }
}

private fun onColorChanged(
    ok: Boolean,
    viewModel: GarrotecViewModel,
    now: Channel?,
    channels: List<Channel>,
    json: JSONObject,
    onResult: (Boolean) -> Unit
) {
    if (ok) {
        viewModel.setToast("Цвет канала обновлён")
    } else {
        // Roll back the optimistic update
        viewModel.currentChannel = now
        viewModel.setChannels(channels)
        kotlin.sequences.a_2.q(viewModel, "Не удалось сменить цвет: ", viewModel.jsonError(json))
    }
    // onResult is called exactly once per attempt, on either branch.
    onResult(ok)
}

private fun onColorFailed(
    viewModel: GarrotecViewModel,
    now: Channel?,
    channels: List<Channel>,
    e: Exception,
    onResult: (Boolean) -> Unit
) {
    // A thrown request restores the same snapshot as a server rejection.
    viewModel.currentChannel = now
    viewModel.setChannels(channels)
    viewModel.setError("Ошибка смены цвета: ${e.message ?: "network"}")
    onResult(false)
}
