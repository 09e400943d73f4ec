/*
 * Opens a channel. The channel is copied with the given avatar ids, and its E2EE state is resolved
 * and recorded. A missing key triggers a main-thread action and, if the key is pending, a wait for
 * it. The first posts load after that.
 */
package su.garrotec.viewmodel

/**
 * Открывает канал: загружает E2EE-контекст и первую страницу постов.
 */
internal class GarrotecViewModelOpenChannelClosure2(
    private val model: GarrotecViewModel,
    private val channel: Channel,
    private val avatarIds: List<String>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        var selected = channel.copy(avatarIds = avatarIds)
        selected = model.ensureChannelE2ee(selected)
        model.updateChannelSecurityState(selected)
        if (selected.e2eeEnabled && !selected.e2eeKeyAvailable) {
            model.main(ChannelActionRunner(model, selected, 0) as () -> Unit)
            if (selected.e2eeKeyPending) {
                model.waitForChannelKey(selected)
            }
        }
        // Posts load by the original channel id even when the key is still missing.
        model.loadChannelPosts(channel.channelId)
    }
}

private fun showE2eeKeyStatus(m: GarrotecViewModel, channel: Channel) {
    m.error = if (channel.e2eeKeyPending) {
        "Ключ E2EE канала ещё не выдан. Запрос отправлен администраторам."
    } else {
        "Не удалось проверить ключ E2EE канала"
    }
}
