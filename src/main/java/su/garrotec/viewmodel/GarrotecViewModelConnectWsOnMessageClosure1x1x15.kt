/*
 * Forwards its captured map to model.onCallIceCandidate; unlike its sibling call closures, the
 * map's values are typed Any.
 */
package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class GarrotecViewModelConnectWsOnMessageClosure1x1x15(
    private val model: GarrotecViewModel,
    private val data: Map<String, Any>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.onCallIceCandidate(data)
    }
}
