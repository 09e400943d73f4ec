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
                // onDone runs on both branches; on an exception it is never called.
                main(ChannelGroupDeferred(ok, model, r, onDone, 2) as () -> Unit)
                // Reload runs after the main block is queued, outside it, and only on success.
                if (ok) loadChannels()
            } catch (e: Exception) {
                main(ExceptionActionRunner(model, e, 5) as () -> Unit)
            }
        }
    }
}
