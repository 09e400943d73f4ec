package su.garrotec.viewmodel

suspend fun GarrotecViewModel.shareDocumentWithPeer(
    docId: String,
    peerPk: String,
    revoke: Boolean,
    onDone: (Boolean) -> Unit,
) {
    try {
        // A missing or non-boolean "success" field counts as failure.
        val success = api.shareDocument(docId, peerPk, revoke).optBoolean("success")
        main { onDone(success) }
        // The callback runs before the refresh, so the caller is not kept waiting on
        // loadDocuments.
        if (success) loadDocuments()
    } catch (e: Exception) {
        main { onDone(false) }
    }
}
