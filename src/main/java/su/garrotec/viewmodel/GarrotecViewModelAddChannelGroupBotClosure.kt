/*
 * Adds a bot to a channel group: it sends the request, then shows a toast or a mapped error on the
 * main thread. It reloads the group's bots only when the response is ok, and sends exceptions to
 * ExceptionActionRunner.
 */
package su.garrotec.viewmodel

import org.json.JSONObject

internal class GarrotecViewModelAddChannelGroupBotClosure(
    private val viewModel: GarrotecViewModel,
    private val groupId: String,
    private val bot: String
) : suspend () -> Unit {

    override suspend fun invoke() {
        try {
            val r = viewModel.api.channelGroupBotAdd(groupId, bot)
            viewModel.main { viewModel.finishChannelGroupBotAdd(r) }
            // The reload is skipped when the server rejects the bot, leaving the current list
            // unchanged.
            if (viewModel.jsonOk(r)) viewModel.loadChannelGroupBots(groupId)
        } catch (e: Exception) {
            viewModel.main(ExceptionActionRunner(viewModel, e, 0) as () -> Unit)
        }
    }
}

private fun GarrotecViewModel.finishChannelGroupBotAdd(r: JSONObject) {
    if (jsonOk(r)) {
        toast = "Бот впущен в комнату"
    } else {
        error = groupBotProblem(jsonError(r))
    }
}

private fun GarrotecViewModel.failChannelGroupBotAdd(e: Exception) {
    error = "Бот не добавлен: ${e.message ?: "network"}"
}
