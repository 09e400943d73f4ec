/*
 * Suspend function taking a CoroutineScope that passes its captured string map straight to
 * model.onIncomingCall.
 */
package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class GarrotecViewModelConnectWsOnMessageClosure1x1x11(
    private val model: GarrotecViewModel,
    private val data: Map<String, String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.onIncomingCall(data)
    }
}
