/*
 * Listens on TCP port 37373 while the manager runs, passing each accepted socket to the manager as
 * an incoming Wi-Fi connection; after any failure it closes and clears the stored server socket,
 * waits 1.8 seconds and tries again.
 */
package mesh

import java.net.ServerSocket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class WifiServerLoop(private val owner: MeshManager) {
    suspend fun run(scope: CoroutineScope) {
        while (owner.running && scope.isActive) {
            try {
                ServerSocket(37373).also { owner.wifiServerSocket = it }.let { server ->
                    owner.notifyStatus("Wi-Fi Direct сервер Mesh слушает порт 37373")
                    while (owner.running && scope.isActive) {
                        // Blocks until a peer connects, so the loop conditions are checked again
                        // only between connections.
                        val socket = server.accept()
                        owner.onWifiConnected(socket, "wifi-incoming")
                    }
                }
            } catch (e: Exception) {
                if (owner.running) delay(1_800)
            } finally {
                runCatching { owner.wifiServerSocket?.close() }
                owner.wifiServerSocket = null
            }
        }
    }
}
