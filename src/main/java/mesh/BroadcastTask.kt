/*
 * Sends a peer the carried packets followed by the new ones, in that order, over the route from
 * findRoute. If no route exists, it returns without sending.
 */
package mesh

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class BroadcastTask(
    private val mesh: MeshManager,
    private val peerId: String,
    private val peers: List<MeshPacket>,
    private val packets: ArrayList<MeshPacket>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val sink = mesh.findRoute(peerId) ?: return
            if (peers.isNotEmpty()) {
                mesh.notifyStatus("Передаём ${peers.size} писем, которые несли")
            }
            (peers + packets).forEachIndexed { i, packet ->
                if (!mesh.running) return
                try {
                    // A failed send skips only this packet; the loop continues.
                    sink.send(packet.toJson())
                } catch (_: Throwable) {
                }
                // Pauses 6 ms after every fourth packet; with 10 packets it pauses after indices 3
                // and 7.
                if ((i + 1) % 4 == 0) delay(6L)
            }
        } finally {
            // Runs even when there is no route or the mesh stops early.
            mesh.forwardedPackets.remove(peerId)
        }
    }
}
