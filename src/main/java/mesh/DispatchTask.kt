/*
 * Broadcasts each packet with a null second argument. It stops once the mesh stops running and
 * pauses 6 ms every four packets.
 */
package mesh

import kotlinx.coroutines.delay

internal class DispatchTask(
    private val packets: List<MeshPacket>,
    private val mesh: MeshManager,
) {
    suspend operator fun invoke() {
        packets.forEachIndexed { i, p ->
            if (!mesh.running) return
            mesh.broadcast(p, null)
            if ((i + 1) % 4 == 0) delay(6L)
        }
    }
}
