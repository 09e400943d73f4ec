/*
 * Creates a discussion group inside a channel and reports only success or failure to a Boolean
 * callback. Loading is flagged through model.main before channelGroupCreate runs with the channel
 * id, title, trimmed description and audience. The flag and the raw response then go to
 * ChannelGroupDeferred, and any exception goes to ErrorCallbackRunner.
 */
package su.garrotec.viewmodel

import org.json.JSONObject

internal class GarrotecViewModelCreateChannelGroupChatClosure2(
    private val model: GarrotecViewModel,
    private val channel: Channel,
    private val cleanTitle: String,
    private val description: String,
    private val audience: String,
    private val onResult: (Boolean) -> Unit,
) : suspend () -> Unit {
    private fun startGroupCreation(model: GarrotecViewModel) {
        model.channelGroupLoading = true
    }

    private fun failGroupCreation(
        model: GarrotecViewModel,
        e: Exception,
        onResult: (Boolean) -> Unit,
    ) {
        model.channelGroupLoading = false
        // An exception without a message shows "network" in the error text, and the callback only
        // gets false.
        val message = e.message ?: "network"
        model.error = "Ошибка создания обсуждения: $message"
        onResult(false)
    }

    override suspend fun invoke() {
        model.main { startGroupCreation(model) }
        try {
            val response =
                model.api.channelGroupCreate(
                    channel.channelId,
                    cleanTitle,
                    description.trim(),
                    audience,
                )
            val ok = model.jsonOk(response)
            if (ok) {
                // Groups are reloaded only after an ok reply; a rejected request leaves the list
                // untouched.
                model.loadChannelGroups(channel.channelId)
            }
            model.main(ChannelGroupDeferred(model, ok, response, onResult, 0) as () -> Unit)
        } catch (e: Exception) {
            model.main(ErrorCallbackRunner(model, e, onResult, 2) as () -> Unit)
        }
    }
}
