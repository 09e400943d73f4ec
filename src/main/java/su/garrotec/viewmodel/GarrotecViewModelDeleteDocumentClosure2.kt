/*
 * Deletes one document through the API, posts the success flag, response and onDone to the main
 * thread, and reloads documents only on success; on an exception it instead posts a task built
 * from onDone.
 */
package su.garrotec.viewmodel

internal class GarrotecViewModelDeleteDocumentClosure2(
    private val model: GarrotecViewModel,
    private val docId: String,
    private val onDone: (Boolean) -> Unit,
) : suspend () -> Unit {
    override suspend fun invoke() {
        with(model) {
            try {
                val r = api.deleteDocument(docId)
                val ok = r.optBoolean("success")
                main(ChannelGroupDeferred(model, ok, r, onDone, 3) as () -> Unit)
                if (ok) loadDocuments()
            } catch (e: Exception) {
                main(LoadTask(onDone, 1) as () -> Unit)
            }
        }
    }
}
