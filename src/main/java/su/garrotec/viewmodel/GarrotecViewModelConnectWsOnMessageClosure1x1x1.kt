package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Shows the peer's typing indicator for three seconds.
internal class GarrotecViewModelConnectWsOnMessageClosure1x1x1(
    private val model: GarrotecViewModel
) : suspend (CoroutineScope) -> Unit {
    /**
     * Setting false after the delay clears the indicator even if no later typing event arrives.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        model.peerTyping = true; delay(3000); model.peerTyping = false
    }
}
