package su.garrotec.viewmodel

/**
 * Удаление канала. После успеха сбрасываем текущий канал и перезагружаем список каналов.
 * `onDone` получает результат удаления.
 */
internal class GarrotecViewModelDeleteChannelClosure2(
    private val model: GarrotecViewModel,
    private val channelId: String,
    private val onDone: (Boolean) -> Unit,
) : suspend () -> Unit {
    override suspend fun invoke() {
        with(model) {
            try {
                val r = api.channelDelete(channelId)
                val ok = jsonOk(r)
                main {
                    if (ok) {
                        // Without a posts_count field optInt gives 0, so the shorter toast is
                        // shown.
                        val posts = r.optInt("posts_count")
                        val msg = if (posts > 0) "Канал удалён вместе с публикациями: $posts" else "Канал удалён"
                        setToast(msg)
                        // Cleared before onDone and before the reload, so nothing keeps pointing
                        // at the deleted channel.
                        setCurrentChannel(null)
                    } else {
                        val code = jsonError(r)
                        setError(
                            when (code) {
                                "official_channel_protected" -> "Канал сообщества удалить нельзя"
                                "not_channel_owner" -> "Удалить канал может только его владелец"
                                "channel not found" -> "Канал не найден — возможно, он уже удалён"
                                else -> "Не удалось удалить: ${jsonError(r)}"
                            },
                        )
                    }
                    // Runs on both branches; on an exception it is never called.
                    onDone(ok)
                }
                // Reload runs after the main block is queued, outside it, and only on success.
                if (ok) loadChannels()
            } catch (e: Exception) {
                main(ExceptionActionRunner(model, e, 5) as () -> Unit)
            }
        }
    }
}
