/*
 * Checks the poll input, then creates the poll for a channel group through the API. Each outcome
 * reports to onResult through model.main, and a failure also sets an error message.
 */
package su.garrotec.viewmodel

internal class GarrotecViewModelCreateChannelGroupPoll(
    private val model: GarrotecViewModel,
    private val groupId: String,
    private val question: String,
    private val options: List<String>,
    private val onResult: (Boolean) -> Unit,
) {
    suspend fun run() {
        val q = question.trim()
        // Options are trimmed and blank ones are dropped before counting, so [" a ", "  ", "b"]
        // gives ["a", "b"], which passes the two-option check.
        val opts = options.map { it.trim() }.filter { it.isNotBlank() }
        // If any check fails, the method sets the error and reports false without calling the API.
        if (groupId.isBlank() || q.isBlank() || opts.size < 2) {
            model.main {
                model.error = "Для голосования нужен вопрос и хотя бы два варианта"
                onResult(false)
            }
            return
        }
        try {
            val resp = model.api.channelGroupPollCreate(groupId, q, opts)
            val ok = model.jsonOk(resp)
            // Group messages are reloaded only on success, before the result is posted to main.
            if (ok) model.loadChannelGroupMessages(groupId)
            model.main(ChannelGroupDeferred(ok, resp, model, onResult, 1) as () -> Unit)
        } catch (e: Exception) {
            model.main {
                model.error = "Голосование не создано: ${e.message ?: "network"}"
                onResult(false)
            }
        }
    }
}
