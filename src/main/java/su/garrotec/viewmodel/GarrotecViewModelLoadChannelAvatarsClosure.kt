package su.garrotec.viewmodel

internal class GarrotecViewModelLoadChannelAvatarsClosure(
    private val channelId: String,
    private val model: GarrotecViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() {
        with(model) {
            if (channelId.isBlank()) return
            try {
                val r = api.channelAvatars(channelId)
                if (!r.jsonOk()) return
                val ids = r.parseMediaIds()
                rememberAvatarIds(avatarOwnerKey("channel", channelId), ids)
                // Only the first avatar's bitmap is loaded.
                ids.firstOrNull()?.let { loadAvatarBitmap(it) }
                main {
                    // An empty result keeps the avatar ids already stored in every place that is
                    // updated.
                    if (ids.isNotEmpty()) currentChannelAvatars = ids
                    currentChannel = currentChannel?.takeIf { it.channelId == channelId }?.copy(avatarIds = ids.ifEmpty { currentChannelAvatars })
                    channels = channels.map { c -> if (c.channelId == channelId) c.copy(avatarIds = ids.ifEmpty { c.avatarIds }) else c }
                }
            } catch (e: Exception) {}
        }
    }
}
