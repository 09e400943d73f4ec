/*
 * Loads the user's channel discussion groups and maps each object in the "groups" array to a
 * ChannelGroupChat. A copy of the list goes to model.main through ListUpdateTask, while any
 * exception goes through ExceptionActionRunner. It follows the same steps as the mini-app loader
 * and differs only in the endpoint, the fields and the numbers passed to the runners.
 */
package su.garrotec.viewmodel

import org.json.JSONArray

internal class GarrotecViewModelLoadMyRoomsClosure(
    private val model: GarrotecViewModel
) : suspend () -> Unit {

    override suspend fun invoke() {
        try {
            val json = model.api.channelGroupsMine()
            // A response that jsonOk rejects returns without queuing an update or an error.
            if (!model.jsonOk(json)) return
            val list = buildList {
                val arr = json.optJSONArray("groups") ?: JSONArray()
                for (i in 0 until arr.length()) {
                    // Non-object entries are skipped. A missing created_at becomes 0.0 and a
                    // missing audience becomes subscribers, while other fields fall back to
                    // org.json's empty string, zero or false.
                    val obj = arr.optJSONObject(i) ?: continue
                    add(
                        ChannelGroupChat(
                            groupId = obj.optString("group_id"),
                            channelId = obj.optString("channel_id"),
                            title = obj.optString("title").ifBlank { "Обсуждение" },
                            description = obj.optString("description"),
                            createdAt = obj.optDouble("created_at", 0.0),
                            messageCount = obj.optInt("messages"),
                            audience = obj.optString("audience", "subscribers"),
                            closed = obj.optBoolean("closed"),
                            inviteCode = obj.optString("invite_code"),
                            channelTitle = obj.optString("channel_title"),
                            avatarId = obj.optString("avatar_id")
                        )
                    )
                }
            }
            model.main(ListUpdateTask(model, ArrayList(list), 9) as () -> Unit)
        } catch (e: Exception) {
            model.main(ExceptionActionRunner(model, e, 17) as () -> Unit)
        }
    }
}
