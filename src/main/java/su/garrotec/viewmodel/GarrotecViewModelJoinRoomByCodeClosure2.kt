/*
 * Joins a discussion room from user-typed text. It derives a code, calls the join API, and on
 * success builds a ChannelGroupChat from the reply, refreshes the room list and posts a
 * main-thread task carrying the chat and onResult. A blank code, a failed reply or an exception
 * each post a different task instead. The private helpers set error or toast text on the view
 * model, then call onResult, with null on failure.
 */
package su.garrotec.viewmodel

import org.json.JSONObject

internal class GarrotecViewModelJoinRoomByCodeClosure2(
    private val rawCode: String,
    private val viewModel: GarrotecViewModel,
    private val onResult: (ChannelGroupChat?) -> Unit
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Use the trimmed input as the code when no invite could be parsed from it
        val code = parseRoomInvite(rawCode).ifBlank { rawCode.trim() }
        // Whitespace-only input ends up blank here and skips the network call.
        if (code.isBlank()) {
            viewModel.main(SendActionTask(viewModel, 3, onResult) as () -> Unit)
            return
        }
        try {
            val o = viewModel.api.channelGroupJoin(code)
            if (viewModel.jsonOk(o)) {
                // A blank title falls back to a default name, and inviteCode keeps the derived
                // code rather than the raw input.
                val chat = ChannelGroupChat(
                    groupId = o.optString("group_id"),
                    channelId = o.optString("channel_id"),
                    title = o.optString("title").ifBlank { "Обсуждение" },
                    audience = o.optString("audience", "subscribers"),
                    closed = o.optBoolean("closed"),
                    inviteCode = code
                )
                viewModel.loadMyRooms()
                viewModel.main(ViewModelTask(viewModel, chat, onResult, 6) as () -> Unit)
            } else {
                viewModel.main(JsonCallbackTask(viewModel, o, onResult, 0) as () -> Unit)
            }
        } catch (e: Exception) {
            viewModel.main(ErrorCallbackRunner(viewModel, e, onResult, 4) as () -> Unit)
        }
    }

    private fun onBlankRoomCode(vm: GarrotecViewModel, onResult: (ChannelGroupChat?) -> Unit) {
        vm.error = "Введите код обсуждения"
        onResult(null)
    }

    private fun onJoinRoomError(vm: GarrotecViewModel, o: JSONObject, onResult: (ChannelGroupChat?) -> Unit) {
        vm.error = "Не удалось войти: ${vm.jsonError(o)}"
        onResult(null)
    }

    private fun onJoinedChat(vm: GarrotecViewModel, chat: ChannelGroupChat, onResult: (ChannelGroupChat?) -> Unit) {
        vm.toast = "Вы в обсуждении «${chat.title}»"
        onResult(chat)
    }

    private fun onJoinException(vm: GarrotecViewModel, e: Exception, onResult: (ChannelGroupChat?) -> Unit) {
        // A null exception message is replaced by a fixed word.
        vm.error = "Не удалось войти: ${e.message ?: "network"}"
        onResult(null)
    }
}
