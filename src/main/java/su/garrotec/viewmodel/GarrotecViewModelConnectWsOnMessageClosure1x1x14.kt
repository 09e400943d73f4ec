/*
 * Suspend function taking a CoroutineScope that passes its captured string map unchanged to
 * model.onCallEnded.
 */
package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class GarrotecViewModelConnectWsOnMessageClosure1x1x14(
    private val model: GarrotecViewModel,
    private val data: Map<String, String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.onCallEnded(data)
    }
}
