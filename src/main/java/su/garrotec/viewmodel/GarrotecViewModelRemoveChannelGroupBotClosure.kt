/*
 * Removes a bot from a channel group: the result is reported on the main thread as a toast or a
 * mapped error, and only a successful response triggers a reload of that group's bot list.
 */
package su.garrotec.viewmodel

internal class GarrotecViewModelRemoveChannelGroupBotClosure(private val model: GarrotecViewModel, private val groupId: String, private val bot: String) : suspend () -> Unit {
    override suspend fun invoke() {
        try {
            val response = model.api.channelGroupBotRemove(groupId, bot)
            model.main {
                if (model.jsonOk(response)) model.toast = "Бот убран из комнаты"
                else model.error = model.groupBotProblem(model.jsonError(response))
            }
            if (model.jsonOk(response)) { model.loadChannelGroupBots(groupId) }
        } catch(exception: Exception) { model.main(ExceptionActionRunner(model, exception, 21) as () -> Unit) }
    }
}
