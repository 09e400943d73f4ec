/*
 * Deletes a chat's messages. Local ids are dropped at once, and server ids are deleted one at a
 * time through the API. Progress, per-message removal and a final toast or error are posted to the
 * main thread as they happen. The helper functions below set the shared deletion state: counters,
 * progress, toast and error.
 */
package su.garrotec.viewmodel

import org.json.JSONObject

internal class GarrotecViewModelDeleteMessagesClosure(
    private val model: GarrotecViewModel,
    private val localIds: Set<String>,
    private val serverIds: List<String>,
    private val peerPk: String,
    private val deletableMessages: List<Message>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        with(model) {
            main(MultiActionTask(model, deletableMessages, peerPk, localIds, 0) as () -> Unit)

            val completedIds = localIds.toMutableSet()
            val errors = mutableListOf<String>()
            // A thrown call becomes a failure JSON object, so one network error does not stop the
            // loop and is counted like a refusal.
            serverIds.forEachIndexed { index, serverId ->
                val r = runCatching { api.deleteMessage(peerPk, serverId) }
                    .getOrElse { JSONObject().put("success", false).put("error", it.message ?: "network error") }
                if (jsonOk(r)) {
                    // completedIds starts with the local ids, so two local ids plus three server
                    // ids with one failure give four.
                    completedIds += serverId
                    main(ViewModelTask(model, peerPk, serverId, 3) as () -> Unit)
                } else {
                    errors += jsonError(r)
                }
                main(GenericActionRunner(model, localIds, index) as () -> Unit)
            }
            main(ViewModelTask(model, errors, completedIds, 4) as () -> Unit)
            // Reloads only if this chat is still open and some deletion failed.
            if (currentChatId == peerPk && errors.isNotEmpty()) {
                loadMessages()
            }
        }
    }
}

/**
 * Local ids count as done at once, so progress starts at localIds.size of msgs.size.
 */
private fun GarrotecViewModel.startDeletion(msgs: List<Message>, peerPk: String, localIds: Set<String>) {
    setChatDeletionInProgress(true)
    setChatDeletionCompleted(0)
    setChatDeletionTotal(msgs.size)
    setError(null)
    removeMessagesLocally(peerPk, localIds)
    setChatDeletionCompleted(localIds.size)
}

internal fun GarrotecViewModel.removeMessageLocally(peerPk: String, serverId: String) =
    removeMessagesLocally(peerPk, setOf(serverId))

// Локальные сообщения уже учтены, плюс обработанные серверные.
private fun GarrotecViewModel.updateProgress(localIds: Set<String>, index: Int) =
    setChatDeletionCompleted(localIds.size + index + 1)

/**
 * No errors and one id gives the singular toast. With errors, a partial count shows only if
 * something was deleted, and the error gives the failure count plus the first message.
 */
internal fun GarrotecViewModel.finishDeletion(errors: List<String>, completedIds: Set<String>) {
    setChatDeletionInProgress(false)
    if (errors.isEmpty() && completedIds.size == 1) {
        setToast("Сообщение удалено")
    } else if (errors.isEmpty()) {
        setToast("Удалено сообщений: ${completedIds.size}")
    } else {
        if (completedIds.isNotEmpty()) setToast("Удалено: ${completedIds.size}")
        setError("Не удалось удалить сообщений: ${errors.size}. ${errors.first()}")
    }
}
