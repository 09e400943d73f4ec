/*
 * Deletes the whole conversation with one peer on the server, shown in the UI as a one-item
 * deletion. The response goes to InvoiceTask on the main thread.
 */
package su.garrotec.viewmodel

import org.json.JSONObject

internal class GarrotecViewModelWipeCurrentChatHistoryClosure(
    private val model: GarrotecViewModel,
    private val peerPk: String,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Progress is set before the request, so the UI shows the deletion as in progress while
        // the call runs.
        model.main {
            model.chatDeletionInProgress = true
            model.chatDeletionCompleted = 0
            model.chatDeletionTotal = 1
            model.error = null
        }
        // A failed request is turned into an error response for the result handler
        val result = try {
            model.api.wipeConversation(peerPk)
        } catch (e: Throwable) {
            // The message may be null, so a fixed text fills the error field.
            JSONObject()
                .put("success", false)
                .put("error", e.message ?: "network error")
        }
        model.main(InvoiceTask(model, result, peerPk, 2) as () -> Unit)
    }
}
