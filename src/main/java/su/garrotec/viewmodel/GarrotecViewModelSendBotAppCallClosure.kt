package su.garrotec.viewmodel

/**
 * Отправляет боту вызов мини-приложения; если ответа нет или он неуспешен —
 * показывает тост.
 */
internal class GarrotecViewModelSendBotAppCallClosure(
    private val viewModel: GarrotecViewModel,
    private val envelope: String,
    private val pk: String,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // A thrown exception and an unsuccessful response both lead to the same toast; success is
        // silent.
        val resp = runCatching { viewModel.api.sendMessage(envelope, pk) }.getOrNull()
        if (resp == null || !viewModel.jsonOk(resp))
            viewModel.main { viewModel.toast = "Бот не получил вызов программы" }
    }
}
