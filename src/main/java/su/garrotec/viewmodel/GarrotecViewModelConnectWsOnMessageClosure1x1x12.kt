/*
 * Suspend function taking a CoroutineScope that hands its captured string map directly to
 * model.onCallAnswered.
 */
package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class GarrotecViewModelConnectWsOnMessageClosure1x1x12(
    private val model: GarrotecViewModel,
    private val data: Map<String, String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.onCallAnswered(data)
    }
}
