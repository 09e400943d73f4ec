/*
 * For a non-blank channel, fetches its avatar ids, stores them under the channel's owner key,
 * loads the first bitmap and posts AvatarLoadTask to the main thread; a failed response or
 * exception ends it silently.
 */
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
                // With an empty list no bitmap is loaded, but the task is still posted.
                ids.firstOrNull()?.let { loadAvatarBitmap(it) }
                main(AvatarLoadTask(ids, model, channelId) as () -> Unit)
            } catch (e: Exception) {}
        }
    }
}
