/*
 * Loads one channel's member list: it calls api.channelAdmins, turns the response's members array
 * into ChannelMember values, and passes the result, or any exception, to model.main as a task.
 */
package su.garrotec.viewmodel

import org.json.JSONArray

internal class GarrotecViewModelLoadChannelMembersClosure(
    private val channelId: String,
    private val model: GarrotecViewModel,
) : suspend () -> Unit {

    override suspend fun invoke() {
        // A blank id returns before any task is queued.
        if (channelId.isBlank()) return
        with(model) {
            main(LoadAllTask(model, 12) as () -> Unit)
            try {
                val res = api.channelAdmins(channelId)
                // A missing members array counts as empty and yields an empty list.
                val arr = res.optJSONArray("members") ?: JSONArray()
                // Entries that are not objects are dropped, a blank role becomes subscriber, and a
                // missing joined_at becomes 0.0.
                val members = (0 until arr.length()).mapNotNull { i ->
                    arr.optJSONObject(i)?.let { m ->
                        ChannelMember(
                            userPk = m.firstString("user_pk", "pk"),
                            username = m.firstString("username", "name"),
                            role = m.firstString("role").ifBlank { "subscriber" },
                            joinedAt = m.optDouble("joined_at", 0.0)
                        )
                    }
                }
                main(ViewModelTask(model, res, members, 9) as () -> Unit)
            } catch (exc: Exception) {
                main(ExceptionActionRunner(model, exc, 11) as () -> Unit)
            }
        }
    }
}
