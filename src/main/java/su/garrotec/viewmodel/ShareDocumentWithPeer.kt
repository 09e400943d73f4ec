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
        main(ViewModelFlagAction(1, success, onDone) as () -> Unit)
        // The callback runs before the refresh, so the caller is not kept waiting on
        // loadDocuments.
        if (success) loadDocuments()
    } catch (e: Exception) {
        main(LoadTask(onDone, 13) as () -> Unit)
    }
}

/**
 * Shares document [docId] with [peerPk], or with [revoke] takes the share back, off the main
 * thread; a failure is shown as a toast.
 */
fun GarrotecViewModel.shareDocumentWithPeer(docId: String, peerPk: String, revoke: Boolean): kotlinx.coroutines.Job =
    io {
        shareDocumentWithPeer(docId, peerPk, revoke) { ok ->
            if (!ok) setToast(if (revoke) "Не удалось закрыть доступ к документу" else "Не удалось открыть доступ к документу")
        }
    }
