package su.garrotec.viewmodel

import org.json.JSONObject

/**
 * Connect a published bot to this account and send it /start right away.
 * If /start fails, the user is asked to open the chat to start the bot menu.
 */
internal class GarrotecViewModelJoinPublicBotClosure(
    private val viewModel: GarrotecViewModel,
    private val bot: GarrotecBot
) : suspend () -> Unit {
    override suspend fun invoke() {
        val join = viewModel.api.botJoin(bot.id, bot.username)
        if (viewModel.jsonOk(join)) {
            // A thrown /start error is swallowed here, so it only downgrades the toast instead of
            // failing the join that already succeeded.
            val result = runCatching { viewModel.api.sendMessage("/start", bot.id) }.getOrNull()
            val started = result != null && viewModel.jsonOk(result)
            viewModel.main(BotVisibilityTask(viewModel, started, bot) as () -> Unit)
            // The refreshes run after the main-thread update is queued, so the local joined flag
            // shows before the server lists reload.
            viewModel.searchPublicBots("")
            viewModel.loadFriends()
        } else {
            viewModel.main { onJoinPublicBotFailed(join, viewModel) }
        }
    }

    private fun onJoinPublicBotFailed(obj: JSONObject, vm: GarrotecViewModel) {
        // Failure of the join itself skips /start and every refresh.
        vm.setError("Ошибка подключения к боту: " + vm.jsonError(obj))
    }
}
