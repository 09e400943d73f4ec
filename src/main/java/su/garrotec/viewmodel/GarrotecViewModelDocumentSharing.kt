package su.garrotec.viewmodel

import kotlinx.coroutines.Job

/**
 * Opens document [docId] to the user [peerPk] off the main thread; [onResult] gets whether the
 * server accepted it (the document list is reloaded after a success).
 */
fun GarrotecViewModel.shareDocumentWithPeer(docId: String, peerPk: String, onResult: (Boolean) -> Unit): Job =
    io { shareDocumentWithPeer(docId, peerPk, false, onResult) }
