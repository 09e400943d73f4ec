/*
 * Fetches the messages of one discussion group and applies them on the main thread. The room
 * channel is resolved before the request so that each message can be parsed with it. The results
 * are written only if that group is still the one open, while the loading flag is always cleared.
 * Exceptions go to ErrorReportTask together with the group id.
 */
package su.garrotec.viewmodel

import org.json.JSONArray
import org.json.JSONObject

internal class GarrotecViewModelLoadChannelGroupMessagesClosure(
    private val groupId: String,
    private val model: GarrotecViewModel,
) : suspend () -> Unit {
    private fun onLoaded(
        model: GarrotecViewModel,
        groupId: String,
        messages: List<ChannelRoomMessage>,
        group: JSONObject?,
        response: JSONObject,
    ) {
        // Drops stale results. If the user opened another group while the request was running,
        // nothing about the messages or the group is written.
        if (model.currentChannelGroup?.groupId == groupId) {
            model.currentChannelGroupMessages = messages
            model.channelGroupMessagesLoadedFor = groupId
            // When the response has no "group" object, closed falls back to false, and avatarId
            // and description fall back to "".
            model.currentChannelGroup = model.currentChannelGroup?.copy(
                closed = group?.optBoolean("closed") ?: false,
                avatarId = group?.optString("avatar_id") ?: "",
                description = group?.optString("description") ?: "",
            )
        }
        // This runs whether or not the group still matches, so the loading flag cannot stay stuck
        // after a switch.
        model.channelGroupLoading = false
        if (!model.jsonOk(response)) {
            model.report("Ошибка обсуждения: ", model.jsonError(response))
        }
    }

    override suspend fun invoke() {
        // A blank id returns before the loading task is posted, so no main-thread work happens at
        // all.
        if (groupId.isBlank()) return
        model.main(LoadAllTask(model, 11) as () -> Unit)
        try {
            val channel = model.roomChannel(groupId)
            val data = model.api.channelGroupMessages(groupId)
            // A response that is not ok still reaches onLoaded with an empty list, so the group is
            // marked as loaded with no messages and the error is reported there.
            val messages = if (model.jsonOk(data)) {
                val arr = data.optJSONArray("messages") ?: JSONArray()
                (0 until arr.length()).mapNotNull { i ->
                    arr.optJSONObject(i)?.let { model.parseChannelRoomMessage(it, channel) }
                }
            } else {
                emptyList()
            }
            val group = data.optJSONObject("group")
            model.main { onLoaded(model, groupId, messages, group, data) }
        } catch (e: Exception) {
            model.main(ErrorReportTask(model, groupId, e, 0) as () -> Unit)
        }
    }
}
