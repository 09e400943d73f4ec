/*
 * Loads one page of a channel's posts before beforeSeq. It finds the channel, refreshes its E2EE
 * state, fetches and parses the posts, loads the channel groups, and passes everything to
 * model.main; any exception goes to an error task instead.
 */
package su.garrotec.viewmodel

internal class GarrotecViewModelLoadChannelPostsClosure(
    private val model: GarrotecViewModel,
    private val channelId: String,
    private val beforeSeq: Int,
) : suspend () -> Unit {

    override suspend fun invoke() {
        with(model) {
            main(ViewModelToastDeferred(model, 18) as () -> Unit)
            try {
                // currentChannel is tried first, then the channels list.
                var channel = currentChannel?.takeIf { it.channelId == channelId }
                    ?: channels.firstOrNull { it.channelId == channelId }
                // An unknown channel stays null and is still passed to parsePostsArray.
                if (channel != null) {
                    channel = ensureChannelE2ee(channel, false)
                    updateChannelSecurityState(channel)
                }
                val res = api.channelPosts(channelId, beforeSeq)
                // A response that fails jsonOk yields no posts.
                val posts = if (res.jsonOk()) parsePostsArray(res.firstArray("posts", "items", "data", "result"), channel) else emptyList()
                loadChannelGroups(channelId)
                main(JsonItemsTask(model, channelId, posts, res, 0) as () -> Unit)
            } catch (exc: Exception) {
                main(ErrorReportTask(model, channelId, exc, 2) as () -> Unit)
            }
        }
    }
}
