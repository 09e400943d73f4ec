package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope

/** A "message_deleted" frame: the message goes from whichever chat holds it on this device. */
internal class GarrotecViewModelConnectWsOnMessageClosure1x1x3(
    private val model: GarrotecViewModel,
    private val messageId: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.removeMessageLocallyById(messageId)
    }
}
