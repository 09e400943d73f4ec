package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope

/** A "secure_screen_changed" frame: the peer turned screenshot protection on or off. */
internal class GarrotecViewModelConnectWsOnMessageClosure1x1x7(
    private val model: GarrotecViewModel,
    private val enabled: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.updateCombinedSecureScreen(enabled)
    }
}
