package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope
import okhttp3.WebSocket

/**
 * Если проверяемый сокет всё ещё текущий, считаем его мёртвым:
 * отменяем его и переподключаемся.
 */
fun checkWsAlive(scope: CoroutineScope, model: GarrotecViewModel, socket: WebSocket) {
    if (model.ws === socket) {
        model.ws = null
        socket.cancel()
        model.connectWs()
    }
}
