/*
 * Sends a group update that changes only the closed flag; on success it reloads the channel's
 * groups, otherwise it hands the failed response or the exception to main.
 */
package su.garrotec.viewmodel

suspend fun GarrotecViewModel.setChannelGroupClosed(group: ChannelGroupChat, closed: Boolean) {
    try {
        val response = api.channelGroupUpdate(
            groupId = group.groupId,
            title = null, audience = null, closed = closed, description = null, avatarId = null
        )
        if (response.jsonOk()) {
            loadChannelGroups(group.channelId)
            // If no group is current, the safe call leaves it null.
            main { currentChannelGroup = currentChannelGroup?.copy(closed = closed) }
            return
        }
        main(JsonViewModelDeferred(this, response, 2) as () -> Unit)
    } catch (e: Exception) {
        main(ExceptionActionRunner(this, e, 25) as () -> Unit)
    }
}
