package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope

/** A "doc_shared" frame: someone shared a document with me, so the document list reloads. */
internal class GarrotecViewModelConnectWsOnMessageClosure1x1x9(
    private val model: GarrotecViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.reloadDocuments()
    }
}
