/*
 * Writes each packet as JSON to one connection, in order, and ignores send failures. It pauses 6
 * ms after every fourth packet and stops once the mesh stops running.
 */
package mesh

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class SendBatchTask(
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
    }
}
