package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope

/** A "messages_wiped" frame: the peer [from] wiped our chat, so its history goes from this device. */
internal class GarrotecViewModelConnectWsOnMessageClosure1x1x4(
    private val model: GarrotecViewModel,
    private val from: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.clearChatHistoryLocally(from)
    }
}
