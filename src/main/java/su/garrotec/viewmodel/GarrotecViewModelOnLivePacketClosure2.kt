/*
 * Forwards a live packet's sender key, text, relay id and account unchanged to
 * RelayHandler.handleRelayMessage, ignoring the coroutine scope it is invoked with.
 */
package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope
import app.invite2.RelayHandler

/** Обрабатывает пакет, пришедший по WebSocket. */
internal class GarrotecViewModelOnLivePacketClosure2(
    private val fromPk: String,
    private val plain: String,
    private val relayId: String,
    private val liveAccount: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        RelayHandler.handleRelayMessage(fromPk, plain, relayId, liveAccount)
    }
}
