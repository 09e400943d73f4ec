/*
 * Opens a TCP connection to the host on port 37373 with a 7-second timeout. It then passes the
 * socket to onWifiConnected.
 */
package mesh

import java.net.InetSocketAddress
import java.net.Socket

internal class WifiConnectTask(
    private val host: String,
    private val service: MeshManager,
    private val peerId: String,
) {
    suspend operator fun invoke() {
        val s = Socket()
        try {
            s.connect(InetSocketAddress(host, 37373), 7000)
            service.onWifiConnected(s, "wifi-outgoing")
        } catch (_: Exception) {
            try {
                s.close()
            } catch (_: Exception) {
            }
        } finally {
            service.attemptedAddresses.remove(peerId)
        }
    }
}
