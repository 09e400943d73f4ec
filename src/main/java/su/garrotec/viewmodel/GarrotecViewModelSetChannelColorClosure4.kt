/*
 * Sends a new channel hue to the server and posts the outcome to the main thread. beforeCurrent
 * and beforeChannels hold the state from before the change, so a failure can put it back.
 */
package su.garrotec.viewmodel

import org.json.JSONObject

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
            viewModel.main(ChannelColorDeferred(ok, viewModel, beforeCurrent, beforeChannels, json, onResult) as () -> Unit)
        } catch (e: Exception) {
            viewModel.main { onColorFailed(viewModel, beforeCurrent, beforeChannels, e, onResult) }
        }
    }
}

private fun onColorFailed(
    viewModel: GarrotecViewModel,
    now: Channel?,
    channels: List<Channel>,
    e: Exception,
    onResult: (Boolean) -> Unit
) {
    // On an exception, the saved channel and list are restored before the error is shown and
    // onResult(false) is called.
    viewModel.currentChannel = now
    viewModel.setChannels(channels)
    viewModel.setError("Ошибка смены цвета: ${e.message ?: "network"}")
    onResult(false)
}
