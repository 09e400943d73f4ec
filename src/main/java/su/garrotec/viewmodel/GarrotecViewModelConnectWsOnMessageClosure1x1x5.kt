package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope

/** A "scroll_to" frame from the open chat's peer: the chat scrolls to [messageId]. */
internal class GarrotecViewModelConnectWsOnMessageClosure1x1x5(
    private val model: GarrotecViewModel,
    private val messageId: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.scrollToMessage(messageId)
    }
}
