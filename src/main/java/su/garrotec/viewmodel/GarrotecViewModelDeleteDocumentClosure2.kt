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
                // Reads the success flag directly; a missing field counts as failure.
                val ok = r.optBoolean("success")
                main {
                    // A hidden document was removed from this list only, so the toast says the
                    // chat copy remains.
                    if (ok && r.optBoolean("hidden")) {
                        setToast("Убрано из «Документов» — в чате файл остался")
                    }
                    onDone(ok)
                }
                if (ok) loadDocuments()
            } catch (e: Exception) {
                // Unlike channel deletion, a network failure still reports false to the caller.
                main { onDone(false) }
            }
        }
    }
}
