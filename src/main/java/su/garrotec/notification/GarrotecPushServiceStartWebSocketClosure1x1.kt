/*
 * Reports WebSocket state to GarrotecPushService through its wsActive flag and two deferreds, and
 * forwards each text frame to handleWsMessage.
 */
package su.garrotec.notification

import kotlinx.coroutines.CompletableDeferred
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class GarrotecPushServiceStartWebSocketClosure1x1(
  private val service: GarrotecPushService,
  private val connected: CompletableDeferred<Unit>,
  private val closed: CompletableDeferred<Unit>,
) : WebSocketListener() {
  override fun onOpen(ws: WebSocket, response: Response) {
    service.wsActive = true
    connected.complete(Unit)
  }

  override fun onMessage(ws: WebSocket, text: String) {
    service.handleWsMessage(text)
  }

  /**
   * Completing connected here as well wakes a caller waiting on the handshake when the connection
   * fails instead of opening.
   */
  override fun onFailure(ws: WebSocket, t: Throwable, response: Response?) {
    service.wsActive = false
    if (!connected.isCompleted) connected.complete(Unit)
    closed.complete(Unit)
  }

  override fun onClosed(ws: WebSocket, code: Int, reason: String) {
    service.wsActive = false
    closed.complete(Unit)
  }
}
