/*
 * Loads the bot list of one discussion group for the room screen. It posts a LoadAllTask through
 * model.main before the request, and then posts exactly one more task: ListJsonTask on success or
 * ExceptionActionRunner if any step throws. Only the network call and the parsing run in this
 * suspend body, while the follow-up work runs through model.main.
 */
package su.garrotec.viewmodel

import org.json.JSONObject

internal class GarrotecViewModelLoadChannelGroupBotsClosure(
    private val model: GarrotecViewModel,
    private val groupId: String,
) : suspend () -> Unit {
    private fun onFailed(model: GarrotecViewModel, e: Exception) {
        model.channelGroupBotsLoading = false
        model.error = "Не удалось получить ботов комнаты: ${e.message ?: "network"}"
    }

    override suspend fun invoke() {
        model.main(LoadAllTask(model, 10) as () -> Unit)
        try {
            val data = model.api.channelGroupBots(groupId)
            val arr = data.optJSONArray("bots")
            val bots = buildList {
                // A response that is not ok, or one without a "bots" array, still produces an
                // empty list, and that empty list is handed to ListJsonTask with the raw response.
                if (model.jsonOk(data) && arr != null) {
                    for (i in 0 until arr.length()) {
                        // Entries that are not JSON objects are skipped. Missing keys become empty
                        // strings, because optString returns "" by default.
                        val item = arr.optJSONObject(i) ?: continue
                        add(
                            ChannelGroupBot(
                                botPk = item.optString("bot_pk"),
                                username = item.optString("username"),
                            ),
                        )
                    }
                }
            }
            model.main(ListJsonTask(model, bots, data, 0) as () -> Unit)
        } catch (e: Exception) {
            model.main(ExceptionActionRunner(model, e, 10) as () -> Unit)
        }
    }
}
