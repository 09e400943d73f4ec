package su.garrotec.viewmodel

import org.json.JSONObject

/**
 * Голосование в опросе группы канала: по успеху перегружаем сообщения,
 * иначе показываем ошибку.
 */
internal class GarrotecViewModelVoteChannelGroupPollClosure(
    private val viewModel: GarrotecViewModel,
    private val messageId: Long,
    private val optionIndex: Int,
) : suspend () -> Unit {

    override suspend fun invoke() {
        with(viewModel) {
            try {
                val o = api.channelGroupPollVote(messageId, optionIndex)
                // On success the messages are reloaded and nothing is shown on main.
                if (o.jsonOk()) { loadChannelGroupMessages(); return }
                // Only a response the server rejected goes here; thrown errors go to catch.
                main(JsonViewModelDeferred(viewModel, o, 6) as () -> Unit)
            } catch (e: Exception) {
                main(ExceptionActionRunner(viewModel, e, 29) as () -> Unit)
            }
        }
    }
}

/** Сервер отверг голос — показываем его ошибку. */
private fun GarrotecViewModel.onVoteRejected(o: JSONObject) {
    setError("Голос не учтён: " + jsonError(o))
}

/** Запрос упал — показываем ошибку голоса. */
private fun GarrotecViewModel.onVoteFailure(e: Exception) {
    // A null exception message falls back to "network".
    error = "Голос не учтён: " + (e.message ?: "network")
}
