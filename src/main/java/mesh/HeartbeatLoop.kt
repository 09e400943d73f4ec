/*
 * Asks the manager to discover Wi-Fi peers every 30 seconds until it stops running or the scope is
 * cancelled.
 */
package mesh

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class HeartbeatLoop(private val owner: MeshManager) {
    suspend fun run(scope: CoroutineScope) {
        while (owner.running && scope.isActive) {
            owner.discoverWifiPeers()
            delay(30_000)
        }
    }
}
