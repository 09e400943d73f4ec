/*
 * Fetches the discussion groups of a channel and maps each entry to a ChannelGroupChat with
 * fallback values. It then publishes the list and the can_manage flag on the main thread. Every
 * write is guarded by a check that the channel is still the current one, so a late response for a
 * channel the user has left changes nothing. Failed responses still mark the channel as loaded but
 * keep the previous group list.
 */
package su.garrotec.viewmodel

import org.json.JSONArray
import org.json.JSONObject

internal class GarrotecViewModelLoadChannelGroupsClosure(
    private val channelId: String,
    private val model: GarrotecViewModel,
) : suspend () -> Unit {
    private fun onNotOk(model: GarrotecViewModel, response: JSONObject) {
        model.report("Ошибка обсуждений: ", model.jsonError(response))
    }

    private fun onNoChannel(model: GarrotecViewModel, channelId: String) {
        // Only channelGroupsLoadedFor is set here. currentChannelGroups and
        // channelGroupsManageable keep whatever they held before.
        if (model.currentChannel?.channelId == channelId) {
            model.channelGroupsLoadedFor = channelId
        }
    }

    private fun onChannelGroups(
        model: GarrotecViewModel,
        channelId: String,
        groups: List<ChannelGroupChat>,
        manageable: Boolean,
    ) {
        if (model.currentChannel?.channelId == channelId) {
            model.currentChannelGroups = groups
            model.channelGroupsManageable = manageable
            model.channelGroupsLoadedFor = channelId
        }
    }

    override suspend fun invoke() {
        // A blank id returns without posting anything, so the loaded marker is not updated.
        if (channelId.isBlank()) return
        try {
            val data = model.api.channelGroups(channelId)
            if (!model.jsonOk(data)) {
                // The "not subscribed" error is silent, while every other error is reported. In
                // both cases the channel is still marked as loaded.
                if (model.jsonError(data) != "not subscribed") {
                    model.main { onNotOk(model, data) }
                }
                model.main { onNoChannel(model, channelId) }
                return
            }
            val arr = data.optJSONArray("groups") ?: JSONArray()
            val groups = buildList {
                for (i in 0 until arr.length()) {
                    val item = arr.optJSONObject(i) ?: continue
                    // Fallbacks: a blank title becomes "Обсуждение", a missing created_at becomes
                    // 0.0, a missing message count becomes 0 and a missing audience becomes
                    // "subscribers".
                    add(
                        ChannelGroupChat(
                            groupId = item.optString("group_id"),
                            channelId = channelId,
                            title = item.optString("title").ifBlank { "Обсуждение" },
                            description = item.optString("description"),
                            createdAt = item.optDouble("created_at", 0.0),
                            messageCount = item.optInt("messages"),
                            audience = item.optString("audience", "subscribers"),
                            closed = item.optBoolean("closed"),
                            inviteCode = item.optString("invite_code"),
                            avatarId = item.optString("avatar_id"),
                        ),
                    )
                }
            }
            // can_manage is false when the key is absent.
            val manageable = data.optBoolean("can_manage")
            model.main { onChannelGroups(model, channelId, groups, manageable) }
        } catch (e: Exception) {
            // Any exception, including one thrown while parsing, reaches ErrorReportTask with the
            // channel id.
            model.main(ErrorReportTask(model, channelId, e, 1) as () -> Unit)
        }
    }
}
