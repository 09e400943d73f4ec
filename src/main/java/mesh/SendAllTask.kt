/*
 * Writes each packet as JSON to one connection, ignoring per-packet failures and pausing 6 ms
 * after every fourth.
 */
package mesh

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class SendAllTask(
    private val packets: ArrayList<MeshPacket>,
    private val mesh: MeshManager,
    private val sink: PeerConnection2,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        packets.forEachIndexed { i, packet ->
            if (!mesh.running) return
            try {
                sink.send(packet.toJson())
            } catch (_: Throwable) {
            }
            if ((i + 1) % 4 == 0) delay(6L)
        }
        // This line is reached only if the mesh kept running; the count is the list size,
        // including failed sends.
        mesh.notifyStatus("Соседу отдано своё: ${packets.size}")
    }
}
