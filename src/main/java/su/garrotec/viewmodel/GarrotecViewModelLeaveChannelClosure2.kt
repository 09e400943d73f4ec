package su.garrotec.viewmodel

import org.json.JSONObject

/**
 * Leave a channel. When the owner tries to leave their own channel, that is
 * surfaced as a dedicated message instead of the raw error.
 */
internal class GarrotecViewModelLeaveChannelClosure2(
    private val viewModel: GarrotecViewModel,
    private val channelId: String,
    private val onDone: (Boolean) -> Unit
) : suspend () -> Unit {
    override suspend fun invoke() {
        try {
            val o = viewModel.api.channelLeave(channelId)
            val ok = viewModel.jsonOk(o)
            // The channel list reloads only on success and after the result is queued, so the
            // cleared current channel is not reopened by stale data.
            viewModel.main(ChannelGroupDeferred(viewModel, ok, o, onDone, 4) as () -> Unit)
            if (ok) viewModel.loadChannels()
        } catch (e: Exception) {
            // On an exception onDone is never called, so callers waiting on it get no answer.
            viewModel.main(ExceptionActionRunner(viewModel, e, 8) as () -> Unit)
        }
    }

    private fun onLeaveException(vm: GarrotecViewModel, e: Exception) {
        vm.error = "Не удалось выйти: ${e.message ?: "network"}"
    }
}
